package api.client;

import app.oauth.BasicAuthInterceptor;
import app.oauth.GrantType;
import app.oauth.OAuthInterceptor;

import com.mirovo.basemvvm.utils.AppHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services; each registered auth interceptor is kept by name and also added to
 * this client's own builder, made from the shared HTTP client.
 */
public class ApiClient {
    private OkHttpClient.Builder httpClientBuilder;
    private Retrofit.Builder retrofitBuilder;
    private GsonProvider gsonProvider;
    private Map<String, Interceptor> authorizations;

    /*
     * Constructor for ApiClient
     */
    public ApiClient() {
        // Insertion order matters: setCredentials and setAccessToken act on the first matching
        // interceptor in the order added.
        authorizations = new LinkedHashMap<String, Interceptor>();
        initRetrofit();
    }

    /*
     * Sets up the Retrofit builder; the base URL always ends with a slash
     */
    public void initRetrofit() {
        gsonProvider = new GsonProvider();
        // A builder from the client shared through AppHelper, so the interceptors this ApiClient
        // adds stay on its own services.
        httpClientBuilder = AppHelper.okHttpClient.newBuilder();

        String baseUrl = OAuthManager.INSTANCE.getBaseUrl();
        // Retrofit rejects a base URL whose path does not end in "/", and relative service paths
        // resolve against it.
        if(!baseUrl.endsWith("/")){
            baseUrl = baseUrl+"/";
        }
        // Retrofit asks converter factories in the order added, so String and primitive bodies are
        // handled by Scalars before Gson sees them.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactoryWrapper.create(gsonProvider.getGson()));

    }

    /*
     * Constructor for ApiClient with auth names
     *
     * @param authNames Authentications
     */
    public ApiClient(String[] authNames) {
        this();
        for (String authName : authNames) {
            Interceptor apiAuthorization;
            // Only these two names are accepted; any other name throws, and a name listed twice
            // throws from addAuthorization.
            if ("oauth2-clientcredentials".equals(authName)) {
                apiAuthorization = new OAuthInterceptor(GrantType.application, "", OAuthManager.INSTANCE.getServerUrl(), ", ");
            } else if ("oauth2-password".equals(authName)) {
                apiAuthorization = new OAuthInterceptor(GrantType.password, "", OAuthManager.INSTANCE.getServerUrl(), "");
            } else {
                throw new RuntimeException("auth name \"" + authName + "\" not found in available auth names");
            }
            addAuthorization(authName, apiAuthorization);
        }
    }

    /**
     * Create an implementation of the API endpoints defined by the {@code serviceClass}.
     * <p/>
     * <p>The relative path for each method is read from its
     * {@link retrofit2.http.GET @GET}, {@link retrofit2.http.POST @POST}, etc.,
     * annotation. If a relative path is insufficient the
     * {@link retrofit2.http.Url @Url} annotation may be applied to the first
     * parameter of the method.
     */
    public <S> S createService(Class<S> serviceClass) {
        // Builds a new OkHttpClient on each call, so only interceptors added before this call are
        // in the returned service.
        return retrofitBuilder.client(httpClientBuilder.build()).build().create(serviceClass);
    }


    /*
     * Constructor for ApiClient with a single auth name
     */
    public ApiClient(String authName) {
        this(new String[]{authName});
    }

    public ApiClient(String authName, String username, String password) {
        this(authName);
        setCredentials(username, password);
    }

    /**
     * Helper method to set username and password on the first
     * basic auth or OAuth2 authorization.
     *
     * @param username The user's username
     * @param password The user's password
     * @return ApiClient
     */
    public ApiClient setCredentials(String username, String password) {
        // Stops at the first basic or OAuth interceptor; later ones keep their old credentials.
        // With none registered, nothing changes.
        for (Interceptor apiAuthorization : authorizations.values()) {
            if (apiAuthorization instanceof BasicAuthInterceptor) {
                ((BasicAuthInterceptor) apiAuthorization).setCredentials(username, password);
                return this;
            }
            if (apiAuthorization instanceof OAuthInterceptor) {
                org.apache.oltu.oauth2.client.request.OAuthClientRequest.TokenRequestBuilder config = ((OAuthInterceptor) apiAuthorization).getConfig();
                config.setUsername(username);
                config.setPassword(password);
                return this;
            }
        }
        return this;
    }

    /*
     * Helper method to set access token for the first OAuth2 authorization.
     *
     * @param accessToken Access token
     * @return ApiClient
     */
    public ApiClient setAccessToken(String accessToken) {
        // Only the first OAuth interceptor gets the token; with none registered this does nothing.
        for (Interceptor apiAuthorization : authorizations.values()) {
            if (apiAuthorization instanceof OAuthInterceptor) {
                ((OAuthInterceptor) apiAuthorization).setToken(accessToken);
                return this;
            }
        }
        return this;
    }

    /*
     * Method to add a api authorization in apis call chain
     *
     * @param authName
     * @param apiAuthorization
     *
     * @return ApiClient
     * @throws RuntimeException
     *     when an authorization with the same name is already defined
     */
    public ApiClient addAuthorization(String authName, Interceptor apiAuthorization) {
        // Names must be unique; the check comes before the put so a rejected name leaves both the
        // map and the builder unchanged.
        if (authorizations.containsKey(authName)) {
            throw new RuntimeException("auth name \"" + authName + "\" already in api authorizations");
        }
        authorizations.put(authName, apiAuthorization);
        // The interceptor is added to this client's builder as well, so it affects services built
        // from it afterwards.
        httpClientBuilder.addInterceptor(apiAuthorization);
        return this;
    }
}
