/*
 * Retrofit service whose two GET calls take the address per call through @Url and read the reply
 * as a Hero or an IPINFO.
 */
package com.albevik.iptools.blockwifi.Utility;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface Api {

    String BASE_URL = "http://ip-api.com/";


    @GET
    Call<Hero> getHeroes(@Url String url);

    @GET
    Call<IPINFO> getIPINFO(@Url String url);

}
