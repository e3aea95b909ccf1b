/*
 * Builds a new Retrofit client for ApiInterface on each call, backed by an OkHttp client that logs
 * traffic and keeps no response cache. The base URL comes from Tools.decrypt applied to
 * Config.JSON_URL, and Gson converts the response bodies.
 */
package alquran.full.khalidlgalil22.audio.rests;

import alquran.full.khalidlgalil22.audio.Config;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static ApiInterface createAPI() throws Exception {
        
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // At BODY level, the headers and full bodies of every request and response are logged.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // cache(null) leaves OkHttp without a disk cache; connecting may take up to 5 seconds,
        // reading up to 30.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cache(null);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Tools.decrypt(Config.JSON_URL) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();
        return retrofit.create(ApiInterface.class);
    }



}
