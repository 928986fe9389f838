/*
 * Holds one business record as string properties plus three Gson JsonArray properties left
 * unparsed as raw JSON.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray

/**
 * No property has a default or a nullable type, so all of them must be supplied when constructing.
 */
data class ModelBiz(
    var id              : String
    ,var name           : String
    ,var addr_cd        : String
    ,var sub_addr       : String
    ,var addr           : String
    ,var logo_img       : String
    ,var info_msg       : String
    ,var line_msg       : String
    ,var lat            : String
    ,var lng            : String
    ,var phone          : String
    ,var connect_phone  : String
    ,var open_time_msg  : String
    ,var use_yn         : String
    ,var created_at     : String
    ,var members        : JsonArray
    ,var top_imgs        : JsonArray
    ,var parts        : JsonArray
) : ModelMaster()
