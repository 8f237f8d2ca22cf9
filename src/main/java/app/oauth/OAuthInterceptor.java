package app.oauth;

import com.mirovo.basemvvm.utils.AppHelper;

import h.b0;
import h.d0;
import h.v;
import h.y;

import java.io.IOException;
import java.util.Map;

public class OAuthInterceptor implements v {
	/**
	 * Volatile and also guarded by the synchronized accessors; stays null until setToken or a
	 * refresh stores a value.
	 */
	private volatile String token;

	private j.a.a.a.a.c.c_2.c_3 config;

	private j.a.a.a.a.b_2 client;

	private TokenListener listener;

	/**
	 * Returns the client configuration.
	 */
	public j.a.a.a.a.c.c_2.c_3 getConfig() {
		return config;
	}

	public OAuthInterceptor(j.a.a.a.a.c.c_2.c_3 config) {
		this(AppHelper.okHttpClient, config);
	}

	public OAuthInterceptor(GrantType grantType,String clientId,String url,String secret) {
		this(AppHelper.okHttpClient, createConfig(url, secret));
		setGrantType(grantType);
		j.a.a.a.a.c.c_2.b(clientId);
	}
	private static j.a.a.a.a.c.c_2.c_3 createConfig(String url,String secret) {
		j.a.a.a.a.c.c_2.c_3 config = j.a.a.a.a.c.c_2.c(url);
		config.d(secret);
		return config;
	}
	public OAuthInterceptor(y httpClient, j.a.a.a.a.c.c_2.c_3 config) {
		this.client = new j.a.a.a.a.b_2(new OkHttpRequester(httpClient));
		this.config = config;
	}

	public void setGrantType(GrantType grantType) {
		// accessCode and implicit share one constant; a null grantType throws NullPointerException
		// at this switch.
		switch (grantType) {
			case accessCode:
			case implicit:
				config.a(j.a.a.a.b.b.b.a_2.AUTHORIZATION_CODE);
				break;
			case password:
				config.a(j.a.a.a.b.b.b.a_2.PASSWORD);
				break;
			case application:
				config.a(j.a.a.a.b.b.b.a_2.CLIENT_CREDENTIALS);
				break;
		}
	}

	public synchronized String getToken() {
		return token;
	}

	public synchronized void setToken(String token) {
		this.token = token;
	}

	@Override
	public d0 a(v.a_2 chain) throws IOException {

		return interceptWithRetry(chain, true);
	}

	private d0 interceptWithRetry(v.a_2 chain, boolean retry) throws IOException {
		b0 request = chain.request();
		// A request that already carries an Authorization value is sent as is and never causes a
		// token refresh.
		if (request.a("Authorization") != null)
			return chain.a(request);

		// With no token yet, one refresh is tried; if that still leaves none, the request goes out
		// without token headers.
		if (getToken() == null) {
			refreshToken(null);
		}
		if (getToken() != null) {
			b0.a_2 builder = request.f();
			// authToken remembers the token this attempt used, so refreshToken can tell whether
			// another thread has already replaced it.
			String authToken = new String(getToken());
			j.a.a.a.a.c.c_2 result = null;
			try {
				j.a.a.a.a.c.b_2 ob = new j.a.a.a.a.c.b_2(request.g().toString());
				ob.a(authToken);
				result = ob.b();
			} catch (j.a.a.a.b.a.b_2 e) {
				throw new IOException(e);
			}
			Map<String, String> headers = result.b();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.a(entry.getKey(), entry.getValue());
			}
			builder.b(result.c());

			d0 response = chain.a(builder.a());
			// Only the first attempt refreshes on 401 or 403; the resend passes retry=false, so at
			// most one resend happens.
			if (response != null && (response.c() == 401 || response.c() == 403) && retry) {
				try {
					boolean refreshed = refreshToken(authToken);
					if (refreshed) {
						response.a().close();
						return interceptWithRetry(chain, false);
					}
				} catch (Exception e) {
					response.a().close();
					throw e;
				}

			}
			return response;

		} else {
			return chain.a(chain.request());
		}
	}

	/**
	 * Synchronized so concurrent refreshes run one at a time. Returns true without fetching when
	 * the current token is non-null and differs from authToken. Returns false when the result or
	 * its token is null.
	 */
	public synchronized boolean refreshToken(String authToken) throws IOException {
		// check if somebody else refreshed the token in the meantime
		if (getToken() == null || getToken().equals(authToken)) {

			try {
				j.a.a.a.a.d.d_2 result = client.a(config.a());
				if (null != result && null != result.b()) {
					setToken(result.b());
					if(listener!=null){
						listener.onToken((j.a.a.a.b.d.a_2) result.d());
					}
					// true only if the fetched token differs from the one that failed.
					return ! getToken().equals(authToken);
				}
				return false;
			} catch (j.a.a.a.b.a.b_2 e) {
				throw new IOException(e);
			} catch (j.a.a.a.b.a.a_2 e) {
				throw new IOException(e);
			}
		}
		return true;
	}

	
	
	public static interface TokenListener{
		public void onToken(j.a.a.a.b.d.a_2 token);
	}
	
}
