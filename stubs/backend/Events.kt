/*
 * Replacement for the app's Lambda functions for offers (events) on the Explore tab and the clinic
 * page: bs_events lists them (all, by category or clinic, the user's LIKE and REDEEM lists) with the
 * signed-in user's likes; bs_event_info answers one with its reviews and relevant offers; likes,
 * joins (each with a chat room) and event reviews are stored per user; bs_consult_chat answers the
 * user's free-consult room; bs_biz_info answers a clinic with its doctors.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Locale

object Events {
    const val LOGIN = "Please log in first."
    const val ENDED = "This offer has ended."
    /** The consult desk whose room the free-consult button opens. */
    const val DESK = "33"

    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_events" to ::events,
            "bs_event_info" to ::info,
            "bs_update_user_like_event" to ::like,
            "bs_join_event" to ::join,
            "bs_add_event_review" to ::addReview,
            "bs_event_reviews" to ::reviews,
            "bs_consult_chat" to { req -> req.user?.let { ok(arr(listOf(Gson().toJsonTree(Chat.roomInfo(Chat.room(it.s("id"), DESK)))))) } ?: err(LOGIN) },
            "bs_biz_info" to ::bizInfo
    )

    private fun events(req: Req): JsonObject {
        val category = req.s("category_cd")
        val bizId = req.s("biz_id")
        val type = req.s("type")
        val uid = req.user?.s("id")
        val rows = Store.table("events").filter {
            (category == "" || category == "0" || category in it.list("categories")) &&
                    (bizId == "" || it.s("biz_id") == bizId) &&
                    (type != "LIKE" || mine("event_likes", uid, it) != null) &&
                    (type != "REDEEM" || mine("joins", uid, it) != null)
        }
        val answer = page(rows, req, { if (type == "REDEEM") redeemed(it, req) else event(it, req) })
        if (type != "" || bizId != "" || (category != "" && category != "0")) return answer
        // The main feed also carries the text and video cells pinned after an offer ("" = on top).
        val feed = JsonArray()
        if (req.lastId == null) cells("", req).forEach { feed.add(it) }
        for (row in answer.getAsJsonArray("data")) {
            feed.add(row)
            cells(row.asJsonObject.s("id"), req).forEach { feed.add(it) }
        }
        answer.add("data", feed)
        return answer
    }

    private fun cells(after: String, req: Req) = Store.table("explore_cells").filter { it.s("after_event_id") == after }.mapNotNull { c ->
        if (c.s("cell_type") != "cell-video") c
        else Store.table("videos").firstOrNull { it.s("id") == c.s("video_id") }?.let { v ->
            Videos.video(v, req).also { it.addProperty("cell_type", "cell-video") }
        }
    }

    fun find(id: String): JsonObject? = Store.table("events").firstOrNull { it.s("id") == id }

    /** The row of a per-user table (event_likes, joins) for this user and offer, or null. */
    private fun mine(table: String, uid: String?, e: JsonObject) =
            Store.table(table).firstOrNull { it.s("user_id") == uid && it.s("event_id") == e.s("id") }

    private fun reviewsOf(e: JsonObject) = Store.table("event_reviews").filter { it.s("event_id") == e.s("id") }

    /** The average rate to one decimal, "0" without reviews. */
    private fun rate(reviews: List<JsonObject>) =
            if (reviews.isEmpty()) "0" else String.format(Locale.US, "%.1f", reviews.map { it.s("rate").toDouble() }.average())

    /** An offer with every field the app's ModelExplore reads. */
    fun event(e: JsonObject, req: Req): JsonObject {
        val biz = Start.biz(e.s("biz_id")) ?: obj()
        val uid = req.user?.s("id")
        val rating = rate(reviewsOf(e))
        val (timeType, time) = ago(e.s("created_at").ifEmpty { Store.now() })
        val out = obj("cell_type" to "cell-event", "is_apply" to "Y", "is_open" to "Y", "sort" to e.s("id"),
                "logo_img" to biz.s("logo_img"), "created_at" to e.s("start_dt"), "name" to biz.s("name"),
                "biz_name" to biz.s("name"), "addr" to biz.s("addr"), "sub_addr" to biz.s("sub_addr"),
                "biz_rating" to rating, "event_rating" to rating, "redeem_at" to "",
                "is_like" to if (mine("event_likes", uid, e) != null) "1" else "0",
                "is_join_event" to if (mine("joins", uid, e) != null) "1" else "0",
                "prev_time_type" to timeType, "prev_time" to time, "code" to "", "data" to "",
                "reply" to JsonArray(), "relevants" to JsonArray(), "review" to JsonArray(),
                "biz" to obj("is_chat" to biz.s("is_chat").ifEmpty { "N" }), "room_id" to "", "room_cd" to "")
        for ((k, v) in e.entrySet()) if (k != "categories") out.add(k, v.deepCopy())
        return out
    }

    /** A REDEEM row: the offer with the time of the join and its chat room. */
    private fun redeemed(e: JsonObject, req: Req): JsonObject {
        val join = mine("joins", req.user?.s("id"), e)!!
        val (timeType, time) = ago(join.s("created_at"))
        return event(e, req).also {
            for ((k, v) in listOf("cell_type" to "cell-event-redeem", "redeem_at" to join.s("created_at"), "prev_time_type" to timeType,
                    "prev_time" to time, "room_id" to join.s("room_id"), "room_cd" to join.s("room_cd"))) it.addProperty(k, v)
        }
    }

    private fun review(r: JsonObject): JsonObject {
        val (timeType, time) = ago(r.s("created_at"))
        val nick = Store.table("users").firstOrNull { it.s("id") == r.s("user_id") }?.s("nick_name") ?: ""
        return obj("content" to r.s("msg"), "nick_name" to nick, "rate" to r.s("rate"), "reply" to r.s("reply"),
                "created_at" to r.s("created_at"), "prev_time_type" to timeType, "prev_time" to time)
    }

    /** How many reviews and their average, as the detail and the review list headers read them. */
    private fun reviewOptions(reviews: List<JsonObject>, options: JsonObject = obj()) = options.also {
        it.addProperty("review_count", reviews.size)
        it.addProperty("rate", rate(reviews).toFloat())
    }

    private fun info(req: Req): JsonObject {
        val e = find(req.s("id")) ?: return err(ENDED)
        val reviews = reviewsOf(e).sortedByDescending { it.s("id").toInt() }
        val out = event(e, req)
        out.add("review", arr(reviews.take(3).map(::review)))
        out.add("relevants", arr(Store.table("events").filter { it.s("biz_id") == e.s("biz_id") && it.s("id") != e.s("id") }
                .map { it.deepCopy() }))
        val options = reviewOptions(reviews)
        val join = mine("joins", req.user?.s("id"), e)
        if (join != null) {
            options.addProperty("room_id", join.s("room_id"))
            options.addProperty("room_cd", join.s("room_cd"))
            options.addProperty("name", out.s("biz_name"))
        }
        return ok(arr(listOf(out)), options)
    }

    /** Likes the offer, or takes the like back when the user already likes it. */
    private fun like(req: Req): JsonObject {
        val user = req.user ?: return err(LOGIN)
        val e = find(req.s("id")) ?: return err(ENDED)
        val like = mine("event_likes", user.s("id"), e)
        if (like != null) Store.table("event_likes").remove(like)
        else Store.table("event_likes").add(obj("user_id" to user.s("id"), "event_id" to e.s("id")))
        return ok(arr(listOf(obj("is_like" to if (like == null) "1" else "0"))))
    }

    /** Applies for the offer: the join is stored once, the user's contact details kept, and the room with the clinic opened. */
    private fun join(req: Req): JsonObject {
        val user = req.user ?: return err(LOGIN)
        val e = find(req.s("id")) ?: return err(ENDED)
        if (req.s("user_name").isBlank()) return err("Please enter your name.")
        if (req.s("sns_id").isBlank()) return err("Please enter your messenger ID.")
        val room = Chat.room(user.s("id"), e.s("biz_id"), e.s("id"))
        val join = mine("joins", user.s("id"), e) ?: obj("user_id" to user.s("id"), "event_id" to e.s("id"), "created_at" to Store.now())
                .also { Store.table("joins").add(it) }
        for (key in listOf("user_name", "phone_locale", "phone", "sns_cd", "sns_id")) join.addProperty(key, req.s(key))
        join.addProperty("room_id", room.s("room_id"))
        join.addProperty("room_cd", room.s("room_cd"))
        for ((k, v) in listOf("name" to "user_name", "sns_cd" to "sns_cd", "sns_id" to "sns_id")) user.addProperty(k, req.s(v))
        val url = e.s("popup_url")
        val msg = if (url == "") "Your request was sent. The clinic will contact you by chat." else "Finish your booking on the clinic's page."
        return ok(arr(listOf(obj("msg" to msg))), obj("calc_price" to e.s("sale_krw_cost"), "is_popup" to if (url == "") "N" else "Y",
                "url" to url, "room_id" to room.s("room_id"), "room_cd" to room.s("room_cd"), "name" to (Start.biz(e.s("biz_id"))?.s("name") ?: "")))
    }

    private fun addReview(req: Req): JsonObject {
        val user = req.user ?: return err(LOGIN)
        val e = find(req.s("id")) ?: return err(ENDED)
        val rate = req.s("rate").toFloatOrNull()
        if (rate == null || rate < 0 || rate > 5) return err("Please rate the offer.")
        if (req.s("msg").isEmpty()) return err("Please enter your review.")
        Store.table("event_reviews").add(obj("id" to Store.newId(), "event_id" to e.s("id"), "user_id" to user.s("id"),
                "rate" to rate.toString(), "msg" to req.s("msg"), "created_at" to Store.now()))
        return ok(arr(listOf(obj("msg" to "Thank you for your review."))))
    }

    private fun reviews(req: Req): JsonObject {
        val e = find(req.s("id")) ?: return err(ENDED)
        val answer = page(reviewsOf(e), req, ::review)
        reviewOptions(reviewsOf(e), answer.getAsJsonObject("options"))
        return answer
    }

    private fun bizInfo(req: Req): JsonObject {
        val biz = Start.biz(req.s("id")) ?: return err("This clinic was not found.")
        val out = biz.deepCopy()
        out.add("members", arr(Store.table("members").filter { it.s("biz_id") == biz.s("id") }.map(Start::member)))
        out.add("parts", Start.parts(biz.list("parts")))
        return ok(arr(listOf(out)))
    }
}
