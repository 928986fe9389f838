/*
 * Holds one review record as mutable properties, with counts, flags and times kept as strings, and
 * only the image list and info block kept as Gson JSON trees.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * As a data class, its equals, hashCode, toString and copy cover only these 24 constructor
 * properties; none is nullable, so Kotlin code must pass a non-null value for each.
 */
data class ModelReviews(
        var id: String,
        var user_id: String,
        var type: String,
        var subject: String,
        var msg: String,
        var use_yn: String,
        var created_at: String,
        var review_id: String,
        var part: String,
        var tags: String,
        var nick_name: String,
        var reply_count: String,
        var surgery_dt: String,
        var like_count: String,
        var user_img: String,
        var follow_nick_name: String,
        var is_like: String,
        var is_bookmark: String,
        var prev_time_type: String,
        var prev_time: String,
        var is_info_view: String,
        var info_view_count: String,
        var imgs: JsonArray,
        var info: JsonObject

        ): ModelMaster()
