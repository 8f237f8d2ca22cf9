/*
 * Converts Retrofit request and response bodies with one Gson instance, handing every request and
 * most responses to the standard Gson converter factory. A response declared as String goes
 * instead to StringOrJsonResponseConverter, so a body that is not JSON can still come back as
 * text.
 */
package api.client;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class GsonConverterFactoryWrapper extends Converter.Factory{

    private final Gson gson;
    private final GsonConverterFactory gsonFactory;

    private GsonConverterFactoryWrapper(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.gsonFactory = GsonConverterFactory.create(gson);
    }


    public static GsonConverterFactoryWrapper create(Gson gson) {
        return new GsonConverterFactoryWrapper(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return gsonFactory.requestBodyConverter(type,parameterAnnotations,methodAnnotations,retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String class takes this path; every other response type, generic ones
        // included, uses the plain Gson converter.
        if (type.equals(String.class)) {
            return new StringOrJsonResponseConverter<Object>(gson, type);
        } else {
            return gsonFactory.responseBodyConverter(type,annotations,retrofit);
        }
    }
}
