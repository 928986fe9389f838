/*
 * Replacement for the app's Lambda functions for offers (events) on the Explore tab and the clinic
 * page: bs_events lists them, with the signed-in user's likes and the clinic they belong to.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object Events {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_events" to ::events
    )

    private fun events(req: Req): JsonObject {
        val category = req.s("category_cd")
        val bizId = req.s("biz_id")
        val rows = Store.table("events").filter {
            (category == "" || category == "0" || category in it.list("categories")) &&
                    (bizId == "" || it.s("biz_id") == bizId)
        }
        return page(rows, req, { event(it, req) })
    }

    fun find(id: String): JsonObject? = Store.table("events").firstOrNull { it.s("id") == id }

    /** An offer with every field the app's ModelExplore reads. */
    fun event(e: JsonObject, req: Req): JsonObject {
        val biz = Start.biz(e.s("biz_id")) ?: obj()
        val uid = req.user?.s("id")
        val reviews = Store.table("event_reviews").filter { it.s("event_id") == e.s("id") }
        val rating = if (reviews.isEmpty()) "0" else String.format("%.1f", reviews.map { it.s("rate").toDouble() }.average())
        val (timeType, time) = ago(e.s("created_at").ifEmpty { Store.now() })
        val out = obj("cell_type" to "cell-event", "is_apply" to "Y", "is_open" to "Y", "sort" to e.s("id"),
                "logo_img" to biz.s("logo_img"), "created_at" to e.s("start_dt"), "name" to biz.s("name"),
                "biz_name" to biz.s("name"), "addr" to biz.s("addr"), "sub_addr" to biz.s("sub_addr"),
                "biz_rating" to rating, "event_rating" to rating, "redeem_at" to "",
                "is_like" to if (Store.table("event_likes").any { it.s("user_id") == uid && it.s("event_id") == e.s("id") }) "1" else "0",
                "is_join_event" to if (Store.table("joins").any { it.s("user_id") == uid && it.s("event_id") == e.s("id") }) "1" else "0",
                "prev_time_type" to timeType, "prev_time" to time, "code" to "", "data" to "",
                "reply" to JsonArray(), "relevants" to JsonArray(), "review" to JsonArray(),
                "biz" to obj("is_chat" to biz.s("is_chat").ifEmpty { "N" }), "room_id" to "", "room_cd" to "")
        for ((k, v) in e.entrySet()) if (k != "categories") out.add(k, v.deepCopy())
        return out
    }
}
