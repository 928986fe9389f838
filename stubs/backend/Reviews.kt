/*
 * Replacement for the app's Lambda functions for reviews (type "R") and Beauty Talk posts (type "B"):
 * bs_reviews lists them by mode, or answers one post when asked by id without a mode (review detail);
 * bs_best_reviews answers the reviews with before and after photos, most liked first.
 */
package backend

import com.google.gson.JsonObject

object Reviews {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_reviews" to ::reviews,
            "bs_best_reviews" to { req ->
                ok(arr(live().filter { it.s("type") == "R" && it.getAsJsonArray("imgs").size() >= 2 }
                        .sortedByDescending { count("review_likes", it) }.take(5).map { review(it, req) }))
            }
    )

    fun live() = Store.table("reviews").filter { it.s("use_yn") != "N" }

    fun find(id: String): JsonObject? = live().firstOrNull { it.s("id") == id }

    fun count(table: String, r: JsonObject) = Store.table(table).count { it.s("review_id") == r.s("id") }

    fun marked(table: String, r: JsonObject, uid: String?) =
            if (Store.table(table).any { it.s("review_id") == r.s("id") && it.s("user_id") == uid }) "1" else "0"

    private fun reviews(req: Req): JsonObject {
        if (req.s("mode") == "" && req.s("id") != "") {
            val r = find(req.s("id")) ?: return err("This post was deleted.")
            return ok(arr(listOf(review(r, req))))
        }
        val uid = req.user?.s("id")
        val type = req.s("type")
        val category = req.s("category_cd")
        val target = req.s("target_user_id")
        val rows = live().filter { r ->
            (type == "" || r.s("type") == type) &&
                    (category == "" || category == "0" || category in r.list("parts")) &&
                    (req.s("biz_id") == "" || r.s("biz_id") == req.s("biz_id")) &&
                    when (req.s("mode")) {
                        "R" -> req.s("member_id") in r.list("member_ids")
                        "3" -> marked("review_likes", r, uid) == "1"
                        "4" -> count("review_likes", r) + count("replies", r) > 0
                        "5" -> marked("review_bookmarks", r, uid) == "1"
                        "2" -> false
                        else -> target == "" || r.s("user_id") == target
                    }
        }
        return page(rows, req, { review(it, req) })
    }

    /** A post with every field the app's ModelReviews reads, seen by the request's user. */
    fun review(r: JsonObject, req: Req): JsonObject {
        val uid = req.user?.s("id")
        val author = Store.table("users").firstOrNull { it.s("id") == r.s("user_id") } ?: obj()
        val (timeType, time) = ago(r.s("created_at"))
        val biz = Start.biz(r.s("biz_id"))
        val doctors = Store.table("members").filter { it.s("id") in r.list("member_ids") }
        val partNames = Start.parts(r.list("parts")).map { it.asJsonObject.s("name") }.joinToString(",")
        val info = if (r.s("type") != "R") obj() else obj("name" to biz?.s("name"), "biz_name" to (biz?.s("name") ?: r.s("biz_name")),
                "biz_id" to biz?.s("id"), "logo_img" to biz?.s("logo_img")?.ifEmpty { null },
                "doctor_name" to doctors.joinToString(",") { it.s("name") }.ifEmpty { null }, "part" to partNames)
        val out = obj("id" to r.s("id"), "user_id" to r.s("user_id"), "type" to r.s("type"), "subject" to r.s("subject"),
                "msg" to r.s("msg"), "use_yn" to "Y", "created_at" to r.s("created_at"), "review_id" to r.s("id"),
                "part" to partNames, "tags" to r.s("tags"), "nick_name" to author.s("nick_name"), "user_img" to author.s("img_url"),
                "follow_nick_name" to "", "surgery_dt" to r.s("surgery_dt"),
                "reply_count" to Store.table("replies").count { it.s("review_id") == r.s("id") && it.s("del_yn") != "Y" }.toString(),
                "like_count" to count("review_likes", r).toString(), "is_like" to marked("review_likes", r, uid),
                "is_bookmark" to marked("review_bookmarks", r, uid), "is_info_view" to marked("review_views", r, uid),
                "info_view_count" to count("review_views", r).toString(), "prev_time_type" to timeType, "prev_time" to time,
                "imgs" to r.get("imgs").deepCopy(), "info" to info,
                "cell_type" to if (r.s("type") == "R") "cell-review" else "cell-board")
        return out
    }
}
