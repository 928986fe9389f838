package com.norrebex.norrebex.network.lambda

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * 기능 : 목록 응답 (data 를 배열로, options 에 last_id / limit)
 */
class ResponseClassArr(var code: String, var data: JsonArray, var options: JsonObject? = null)
