/*
 * Adapts Oltu's HttpClient interface to OkHttp so OAuthClient token requests go through the given
 * OkHttpClient. execute copies the Oltu request's URL, headers and body into an OkHttp request,
 * runs it synchronously, and passes the response text, content type, status and headers to Oltu's
 * response factory, which builds the typed result.
 */
package app.oauth;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

import org.apache.oltu.oauth2.client.HttpClient;
import org.apache.oltu.oauth2.client.request.OAuthClientRequest;
import org.apache.oltu.oauth2.client.response.OAuthClientResponse;
import org.apache.oltu.oauth2.client.response.OAuthClientResponseFactory;
import org.apache.oltu.oauth2.common.exception.OAuthProblemException;
import org.apache.oltu.oauth2.common.exception.OAuthSystemException;

public class OkHttpRequester implements HttpClient {
    private OkHttpClient httpClient;

    public OkHttpRequester(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public <T extends OAuthClientResponse> T execute(OAuthClientRequest request,Map<String, String> headers,String requestMethod,Class<T> responseClass) throws OAuthSystemException, OAuthProblemException {

        // The body media type defaults to JSON unless the supplied headers name a Content-Type.
        MediaType mediaType  = MediaType.parse("application/json");
        Request.Builder requestBuilder = new Request.Builder(); 
        requestBuilder.url(request.getLocationUri());
        
        // A Content-Type header sets the body's media type instead of being added as a header
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if(entry.getKey().equalsIgnoreCase("Content-Type")){
                    mediaType  = MediaType.parse(entry.getValue());
                }else{
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
         
        // With no body, null is passed, which OkHttp accepts for methods such as GET.
        RequestBody body = request.getBody()!=null ? RequestBody.create(mediaType, request.getBody()) : null;
        requestBuilder.method(requestMethod, body);
        
        try {
            Response response = this.httpClient.newCall(requestBuilder.build()).execute();
            // The response body is read once into a string, since an OkHttp body can be consumed
            // only once.
            return OAuthClientResponseFactory.createCustomResponse(response.body().string(), response.body().contentType().toString(), response.code(), response.headers().toMultimap(), responseClass);

        } catch (IOException e) {
            // Network failures surface as OAuthSystemException, which OAuthInterceptor in turn
            // wraps back into an IOException.
            throw new OAuthSystemException(e);
        }
    }

    @Override
    public void shutdown() {
        
    }

}
