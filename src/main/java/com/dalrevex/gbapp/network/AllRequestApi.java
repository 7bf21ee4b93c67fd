/*
 * Retrofit endpoint definitions where the URL is supplied per call and the result is typed as
 * String.
 */
package com.dalrevex.gbapp.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AllRequestApi {

    /**
     * This is the same GET as getRequest but without the token header, and the map entries become
     * query parameters.
     */
    @Headers("Content-type:application/json")
    @GET
    Call<String> getNoTokenRequest(@Url String api, @QueryMap Map<String,Object> value);

    @Headers("Content-type:application/json")
    @GET
    Call<String> getRequest(@Url String api,@Header("token") String token, @QueryMap Map<String,Object> value);

    /**
     * The body is sent as an already serialized String, and the token travels in a header named
     * token.
     */
    @Headers("Content-type:application/json")
    @POST
    Call<String> postRequest(@Url String api, @Header("token") String token, @Body String data);
}
