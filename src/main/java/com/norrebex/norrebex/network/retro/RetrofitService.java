/*
 * Declares Retrofit HTTP calls that exchange Gson JsonObject bodies; each relative path resolves
 * against the base URL of the Retrofit instance that builds this interface.
 */
package com.norrebex.norrebex.network.retro;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * Each argument is sent in the query string under its annotated name.
     */
    @GET("videos")
    Call<JsonObject> youtube_view_count(
            @Query("key") String key, @Query("id") String video_id, @Query("part") String type

    );

    @POST("api/in_app/android")
    Call<JsonObject> local_inapp(@Body JsonObject body);

    @POST("upload-file")
    Call<JsonObject> uploadImg(@Body JsonObject body);
}
