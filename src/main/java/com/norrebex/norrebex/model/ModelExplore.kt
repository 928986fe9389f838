/*
 * Holds one record's values as a Kotlin data class: most fields are Strings, including cost,
 * discount, rating and date values, so any arithmetic or ordering needs parsing first, while
 * list-like and nested parts stay as unparsed Gson JsonArray and JsonObject trees.
 */
package com.norrebex.norrebex.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Every property is a non-null var with no default, so construction must supply all of them; the
 * generated copy is shallow and shares the same JsonArray and JsonObject instances.
 */
data class ModelExplore(
        var id: String,
        var event_parent_id: String,
        var biz_id: String,
        var start_dt: String,
        var end_dt: String,
        var is_apply: String,
        var is_open: String,
        var ori_cost: String,
        var sale_cost: String,
        var cost_cd: String,
        var cost: String,
        var discount: String,
        var subject: String,
        var msg: String,
        var sort: String,
        var logo_img: String,
        var created_at: String,
        var img_url: String,
        var name: String,
        var addr: String,
        var biz_rating: String,
        var event_rating: String,
        var sub_addr: String,
        var is_like: String,
        var redeem_at: String,
        var prev_time_type: String,
        var prev_time: String,

        var code: String,
        var data: String,

        var sale_krw_cost: String,
        var biz_name: String,
        var targets: String,
        var side_effect: String, // 부작용

        var top_imgs: JsonArray,
        var content_imgs: JsonArray,
        var reply: JsonArray,

        var relevants: JsonArray,

        var biz: JsonObject,

        var is_join_event: String,

        var view_type: String,
        var room_id: String,
        var room_cd: String,
        var review: JsonArray
) : ModelMaster()
