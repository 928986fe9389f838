/*
 * Holds one profile record of mutable string fields plus one JSON array.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray

data class ModelDoctor(
    var biz_name: String,
    var id: String,
    var biz_id: String,
    var name: String,
    var title: String,
    var phone: String,
    var statement: String,
    var education: String,
    var info_msg: String,
    var photo_url: String,
    var created_at: String,
    var parts: JsonArray
) : ModelMaster()
