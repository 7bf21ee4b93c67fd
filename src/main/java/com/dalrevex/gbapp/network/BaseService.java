/*
 * Builds a Retrofit instance for a base URL set earlier, with response bodies read as plain
 * strings.
 */
package com.dalrevex.gbapp.network;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BaseService {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 返回体按字符串交给调用者
     */
    public Retrofit baseJsonRetrofit() {
        // setUrl must run first, since Retrofit rejects a null base URL or one whose path does not
        // end in /. Each call builds a new instance.
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }
}
