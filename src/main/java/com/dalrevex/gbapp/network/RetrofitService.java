/*
 * Sets the given host as the URL and then creates the AllRequestApi proxy from the base class's
 * JSON Retrofit.
 */
package com.dalrevex.gbapp.network;

public class RetrofitService extends BaseService {

    public RetrofitService(String host) {
        setUrl(host);
    }

    public AllRequestApi onCreateAllRequestApi(){
        return baseJsonRetrofit().create(AllRequestApi.class);
    }

}
