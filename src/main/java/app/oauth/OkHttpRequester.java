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

        MediaType mediaType  = MediaType.parse("application/json");
        Request.Builder rb = new Request.Builder(); 
        rb.url(request.getLocationUri());
        
        // A Content-Type header sets the body's media type instead of being added as a header
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Matched ignoring case; if several keys differ only by case, the last one
                // iterated sets the media type.
                if(entry.getKey().equalsIgnoreCase("Content-Type")){
                    mediaType  = MediaType.parse(entry.getValue());
                }else{
                    rb.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
         
        // A null payload attaches no body, so the media type is then unused.
        RequestBody body = request.getBody()!=null ? RequestBody.create(mediaType, request.getBody()) : null;
        rb.method(requestMethod, body);
        
        try {
            Response rs = this.httpClient.newCall(rb.build()).execute();
            return OAuthClientResponseFactory.createCustomResponse(rs.body().string(), rs.body().contentType().toString(), rs.code(), rs.headers().toMultimap(), responseClass);

        } catch (IOException e) {
            throw new OAuthSystemException(e);
        }
    }

    @Override
    public void shutdown() {
        
    }

}
