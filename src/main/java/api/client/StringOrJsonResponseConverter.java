/*
 * Reads the whole response body as text and returns it parsed by Gson into the given type, or the
 * raw text when Gson rejects it as JSON.
 */
package api.client;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class StringOrJsonResponseConverter<T> implements Converter<ResponseBody,T> {
    private final Gson gson;
    private final  Type type;

    StringOrJsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type=type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String responseStr = value.string();
        Object result=responseStr;
        try{
            result=gson.fromJson(responseStr,type);
        }catch (JsonParseException e){}
        return (T) result;
    }
}
