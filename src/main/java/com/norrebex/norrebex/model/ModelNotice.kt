/*
 * Holds one notice; img is a Gson JsonArray, so copy() shares it.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray

data class ModelNotice(
    var id: String,
    var subject: String,
    var content: String,
    var use_yn: String,
    var created_at: String,
    var img: JsonArray,
) : ModelMaster()
