/*
 * Holds five string fields plus two Gson JsonArray fields, img and event, whose elements stay
 * unparsed here.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray

data class ModelVideo (
        var title : String,
        var sub_title : String,
        var img_url : String,
        var code : String,
        var time : String,
        var img : JsonArray,
        var event: JsonArray
) :  ModelMaster()
