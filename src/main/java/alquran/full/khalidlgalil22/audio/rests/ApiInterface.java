/*
 * Declares the single Retrofit call that fetches the configuration and converts the response to a
 * CallbackConfig.
 */
package alquran.full.khalidlgalil22.audio.rests;

import alquran.full.khalidlgalil22.audio.callbacks.CallbackConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface ApiInterface {
    @Headers("Cache-Control: max-age=0")
    @GET
    Call<CallbackConfig> getConfig(@Url String url);


}
