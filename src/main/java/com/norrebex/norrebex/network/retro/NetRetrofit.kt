package com.norrebex.norrebex.network.retro

import com.norrebex.norrebex.Global
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 기능 : Retrofit 서비스 생성 (이미지 업로드 서버 / YouTube Data API)
 */
object NetRetrofit {

    /**
     * 기능 : 이미지 업로드 서버 주소 (upload-file)
     */
    var UPLOAD_URL = "http://127.0.0.1:8080/"

    /**
     * 기능 : YouTube Data API v3 주소 (videos)
     */
    var YOUTUBE_URL = "http://127.0.0.1:8080/youtube/v3/"

    /**
     * 기능 : 업로드 서버 연결
     */
    fun connect(): RetrofitService = create(UPLOAD_URL)

    /**
     * 기능 : YouTube API 연결
     */
    fun connYoububeApi(): RetrofitService = create(YOUTUBE_URL)

    private fun create(baseUrl: String): RetrofitService {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Global.gson))
                .build()
                .create(RetrofitService::class.java)
    }
}
