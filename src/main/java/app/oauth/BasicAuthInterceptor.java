/*
 * OkHttp interceptor that adds an HTTP Basic Authorization header built from the credentials
 * stored by setCredentials, so setCredentials must be called before requests pass through it.
 */
package app.oauth;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class BasicAuthInterceptor implements Interceptor {
    private String username;

	private String password;

	public void setCredentials(String username,String password){
		this.username = username;
		this.password = password;
	}

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
    	Request request = chain.request();
		// A request that already carries an Authorization header is sent unchanged, so a caller's
		// own header is never overwritten.
		if (request.header("Authorization") == null) {
			// Authorization value built from the stored credentials
			String authorizationString = Credentials.basic(username, password);

			Request.Builder builder = request.newBuilder();
			builder.addHeader("Authorization", authorizationString);
			request = builder.build();
		}

        return chain.proceed(request);
    }
    
   
}
