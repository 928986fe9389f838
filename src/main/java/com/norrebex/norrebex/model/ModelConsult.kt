/*
 * Holds one record as a mutable data class, with every scalar field typed as String and the img,
 * category and lan lists kept as Gson JsonArray values.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray

/**
 * The generated equals, hashCode, copy and toString use only these constructor properties, not
 * anything inherited from ModelMaster.
 */
data class ModelConsult(
    var id : String,
    var name :String,
    var birth_year : String,
    var nationality : String,
    var nationality_id : String,
    var phone :String,
    var phone_locale : String,
    var biz_count : String,
    var day_count : String,

    var start_dt : String,
    var end_dt : String,
    var is_open : String,

    var sns_id : String,
    var sns_cd : String,
    var contact_type : String,

    var expectation : String,
    var mind : String,
    var question : String,
    var img: JsonArray,
    var category : JsonArray,
    var lan : JsonArray

) : ModelMaster()
