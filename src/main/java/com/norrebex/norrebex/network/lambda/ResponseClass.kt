package com.norrebex.norrebex.network.lambda

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * 기능 : Lambda 함수의 응답 ("0000" 이면 성공, 아니면 data[0].msg 가 오류 문구)
 */
class ResponseClass {
    var code: String = ""
    var data: JsonElement? = null
    var options: JsonObject? = null
}
