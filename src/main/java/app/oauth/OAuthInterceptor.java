/*
 * OkHttp interceptor that puts an OAuth2 bearer token on outgoing requests, fetching one with
 * Oltu's OAuthClient when none is held. Token requests are built from the TokenRequestBuilder
 * config and sent through an OkHttpRequester over the given OkHttpClient. intercept hands off to
 * interceptWithRetry, which refreshes once on a 401 or 403 and repeats the request. The token is
 * shared across threads: it is volatile, and refreshToken holds the instance lock for the whole
 * fetch.
 */
package app.oauth;

import com.mirovo.basemvvm.utils.AppHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.oltu.oauth2.client.OAuthClient;
import org.apache.oltu.oauth2.client.request.OAuthBearerClientRequest;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthJSONAccessTokenResponse;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;
import org.apache.oltu.oauth2.common.token.BasicOAuthToken;

public class OAuthInterceptor implements Interceptor {
	private volatile String token;

	private OAuthClientRequest.TokenRequestBuilder config;

	private OAuthClient client;

	private TokenListener listener;

	/**
	 * Returns the client configuration.
	 */
	public OAuthClientRequest.TokenRequestBuilder getConfig() {
		return config;
	}

	public OAuthInterceptor(OAuthClientRequest.TokenRequestBuilder config) {
		this(AppHelper.okHttpClient, config);
	}

	/**
	 * Builds the config from tokenUrl and scopes with the app-wide client, then sets the grant
	 * type; the scopes string is passed as is to setScope.
	 */
	public OAuthInterceptor(GrantType grantType,String authorizationUrl,String tokenUrl,String scopes) {
		this(AppHelper.okHttpClient, createConfig(tokenUrl, scopes));
		setGrantType(grantType);
		OAuthClientRequest.authorizationLocation(authorizationUrl);
	}
	private static OAuthClientRequest.TokenRequestBuilder createConfig(String tokenUrl,String scopes) {
		OAuthClientRequest.TokenRequestBuilder config = OAuthClientRequest.tokenLocation(tokenUrl);
		config.setScope(scopes);
		return config;
	}
	public OAuthInterceptor(OkHttpClient httpClient, OAuthClientRequest.TokenRequestBuilder config) {
		this.client = new OAuthClient(new OkHttpRequester(httpClient));
		this.config = config;
	}

	/**
	 * accessCode and implicit both fall through to the authorization-code grant; the choice only
	 * changes the grant type of later token requests built from config.
	 */
	public void setGrantType(GrantType grantType) {
		switch (grantType) {
			case accessCode:
			case implicit:
				config.setGrantType(org.apache.oltu.oauth2.common.message.types.GrantType.AUTHORIZATION_CODE);
				break;
			case password:
				config.setGrantType(org.apache.oltu.oauth2.common.message.types.GrantType.PASSWORD);
				break;
			case application:
				config.setGrantType(org.apache.oltu.oauth2.common.message.types.GrantType.CLIENT_CREDENTIALS);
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
	public Response intercept(Interceptor.Chain chain) throws IOException {

		return interceptWithRetry(chain, true);
	}

	private Response interceptWithRetry(Interceptor.Chain chain, boolean retry) throws IOException {
		Request request = chain.request();
		if (request.header("Authorization") != null)
			return chain.proceed(request);

		if (getToken() == null) {
			refreshToken(null);
		}
		if (getToken() != null) {
			Request.Builder builder = request.newBuilder();
			// Keeps the token used for this attempt so refreshToken can tell whether another
			// thread has already replaced it.
			String authToken = new String(getToken());
			OAuthClientRequest result = null;
			try {
				OAuthBearerClientRequest bearerRequest = new OAuthBearerClientRequest(request.url().toString());
				bearerRequest.setAccessToken(authToken);
				result = bearerRequest.buildHeaderMessage();
			} catch (OAuthSystemException e) {
				throw new IOException(e);
			}
			Map<String, String> headers = result.getHeaders();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
			builder.url(result.getLocationUri());

			Response response = chain.proceed(builder.build());
			// Only the first attempt may retry; the nested call passes false, so a second 401 or
			// 403 is returned to the caller as is, and so is the first one when no newer token is
			// obtained.
			if (response != null && (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) && retry) {
				try {
					boolean refreshed = refreshToken(authToken);
					if (refreshed) {
						// The failed response's body is closed before retrying so its connection
						// is released.
						response.body().close();
						return interceptWithRetry(chain, false);
					}
				} catch (Exception e) {
					// Closes the failed response before rethrowing so it is not left open.
					response.body().close();
					throw e;
				}

			}
			return response;

		} else {
			// With no token even after a fetch attempt, the original request goes out without
			// authorization.
			return chain.proceed(chain.request());
		}
	}

	/**
	 * Returns true when a newer token is available for a retry: either another thread changed it
	 * since authToken was read, so the check fails and true is returned with no fetch, or a fetch
	 * yielded a token different from authToken. Returns false when the server gives no access
	 * token. Example: two calls fail with token A; the first fetches B and returns true, the
	 * second then sees B differs from A and returns true without fetching.
	 */
	public synchronized boolean refreshToken(String authToken) throws IOException {
		// check if somebody else refreshed the token in the meantime
		if (getToken() == null || getToken().equals(authToken)) {

			try {
				OAuthJSONAccessTokenResponse result = client.accessToken(config.buildBodyMessage());
				if (null != result && null != result.getAccessToken()) {
					setToken(result.getAccessToken());
					if(listener!=null){
						listener.onToken((BasicOAuthToken) result.getOAuthToken());
					}
					return ! getToken().equals(authToken);
				}
				return false;
			} catch (OAuthSystemException e) {
				throw new IOException(e);
			} catch (OAuthProblemException e) {
				throw new IOException(e);
			}
		}
		return true;
	}

	
	
	public static interface TokenListener{
		public void onToken(BasicOAuthToken token);
	}
	
}
