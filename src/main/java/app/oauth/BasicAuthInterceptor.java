package app.oauth;

import h.b0;
import h.d0;
import h.n;
import h.v;

import java.io.IOException;

public class BasicAuthInterceptor implements v {
    private String username;

	private String password;

	/**
	 * Values are stored as given, including null, and are read again on every later pass through
	 * a().
	 */
	public void setCredentials(String username,String password){
		this.username = username;
		this.password = password;
	}

    @Override
    public d0 a(v.a_2 chain) throws IOException {
    	b0 request = chain.request();
		// Credentials are applied only when this check on "Authorization" returns null; otherwise
		// the request goes on unchanged.
		if (request.a("Authorization") == null) {
			// Authorization value built from the stored credentials
			String authorizationString = n.a(username, password);

			b0.a_2 builder = request.f();
			builder.a("Authorization", authorizationString);
			request = builder.a();
		}

        return chain.a(request);
    }
    
   
}
