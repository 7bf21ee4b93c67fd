/*
 * Lazily created singleton that builds a Retrofit API for NetworkConfig's host on each request. It
 * picks one of three calls from the message arguments: a token GET for "get", a token POST with
 * JSON data for "post", and otherwise a GET without a token.
 */
package com.dalrevex.gbapp.network;

import retrofit2.Call;

public class AllRequestApplication {

    /**
     * The field is volatile so that double-checked locking publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AllRequestApplication singleton = null;

    private AllRequestApplication(){}

    public static AllRequestApplication getInstance() {
        // The outer check avoids locking once the instance exists, and the inner check stops two
        // racing threads from both creating one.
        if (singleton == null) {
            synchronized (AllRequestApplication.class) {
                if (singleton == null) {
                    singleton = new AllRequestApplication();
                }
            }
        }
        return singleton;
    }

    public static String requestType = "requestType";

    public static String requestTypeGet = "get";

    public static String requestTypePost = "post";

    public Call<String> backCall(String token, String api, MessageInfo... infos) {
        // A fresh service and API proxy are built on every call, using the host read from
        // NetworkConfig at that moment.
        AllRequestApi allRequestApi = new RetrofitService(NetworkConfig.getHost()).onCreateAllRequestApi();
        // The value backValue returns for the requestType key selects the call. For example,
        // "post" leads to postRequest, while an absent or unknown value falls through to
        // getNoTokenRequest.
        if(requestTypeGet.equals(AssembleRequestBody.backValue(requestType,infos))){
            return allRequestApi.getRequest(api, token, AssembleRequestBody.backMap(infos));
        }else if(requestTypePost.equals(AssembleRequestBody.backValue(requestType,infos))){
            return allRequestApi.postRequest(api, token, AssembleRequestBody.jsonPostData(infos));
        }
        // no request type given: plain GET without token header
        return allRequestApi.getNoTokenRequest(api, AssembleRequestBody.backMap(infos));
    }

    /**
     * These are relative paths meant to be passed as the api argument of backCall.
     */
    public static String getAppUpdateApi = "gbs/api/appVersion/version";

    public static String getBottomButtonApi = "gbs/api/customer/bottom/button/findByTenantId";

}
