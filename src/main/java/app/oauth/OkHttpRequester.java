package app.oauth;

import h.b0;
import h.c0;
import h.d0;
import h.w;
import h.y;

import java.io.IOException;
import java.util.Map;

public class OkHttpRequester implements j.a.a.a.a.a_2 {
    private y httpClient;

    public OkHttpRequester(y httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public <T extends j.a.a.a.a.d.b_2> T a(j.a.a.a.a.c.c_2 request,Map<String, String> headers,String requestMethod,Class<T> responseClass) throws j.a.a.a.b.a.b_2, j.a.a.a.b.a.a_2 {

        w mediaType  = w.b("application/json");
        b0.a_2 rb = new b0.a_2(); 
        rb.b(request.c());
        
        // A Content-Type header sets the body's media type instead of being added as a header
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Matched ignoring case; if several keys differ only by case, the last one
                // iterated sets the media type.
                if(entry.getKey().equalsIgnoreCase("Content-Type")){
                    mediaType  = w.b(entry.getValue());
                }else{
                    rb.a(entry.getKey(), entry.getValue());
                }
            }
        }
         
        // A null payload attaches no body, so the media type is then unused.
        c0 body = request.a()!=null ? c0.create(mediaType, request.a()) : null;
        rb.a(requestMethod, body);
        
        try {
            d0 rs = this.httpClient.a(rb.a()).execute();
            return j.a.a.a.a.d.c_2.a(rs.a().string(), rs.a().contentType().toString(), rs.c(), responseClass);

        } catch (IOException e) {
            throw new j.a.a.a.b.a.b_2(e);
        }
    }

    @Override
    public void shutdown() {
        
    }

}
