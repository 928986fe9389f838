/*
 * Replacement for the app's Lambda functions for reviews (type "R") and Beauty Talk posts (type "B"):
 * bs_reviews lists them by mode, or answers one post when asked by id without a mode (review detail);
 * bs_best_reviews answers the reviews with before and after photos, most liked first. Writing a post,
 * deleting / reporting / unlocking one (bs_update_review D / S / V), like and bookmark toggles and
 * the comments (bs_replys, bs_add_review_reply, bs_update_reply) work on the same tables, so what one
 * call writes the next lists return. Writes need the signed-in user's session.
 */
package backend

import com.google.gson.JsonObject

/**
 * Deleting a post only sets use_yn to "N", which live() filters out; likes, bookmarks, info views
 * and comments sit in their own tables keyed by review_id and user_id, and every read recounts
 * them by scanning those tables. review() turns a stored post into the answer row for the
 * requesting user, and comment() does the same for a comment. bs_reviews pages through page();
 * bs_replys pages by the same descending-id last_id rule, but counts only top-level comments
 * toward the limit.
 */
object Reviews {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_reviews" to ::reviews,
            "bs_best_reviews" to { req ->
                ok(arr(live().filter { it.s("type") == "R" && it.getAsJsonArray("imgs").size() >= 2 }
                        .sortedByDescending { count("review_likes", it) }.take(5).map { review(it, req) }))
            },
            "bs_add_review" to signedIn(::addReview),
            "bs_update_review" to signedIn(::updateReview),
            "bs_update_user_like_review" to signedIn(::toggle),
            "bs_replys" to ::replies,
            "bs_add_review_reply" to { req ->
                val answer = signedIn(::addReply)(req)
                if (answer.s("code") != "0000") answer.add("options", obj("insert_id" to 0))
                answer
            },
            "bs_update_reply" to signedIn(::updateReply)
    )

    /** Refuses a write without a signed-in session; hands the user on otherwise. */
    private fun signedIn(write: (Req, JsonObject) -> JsonObject): (Req) -> JsonObject =
            { req -> signedIn(req) { write(req, it) } }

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
                        "4" -> count("review_likes", r) + liveReplies(r).size > 0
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
                "doctor_name" to (doctors.joinToString(",") { it.s("name") }.ifEmpty { r.s("member_name") }).ifEmpty { null },
                "part" to partNames)
        val out = obj("id" to r.s("id"), "user_id" to r.s("user_id"), "type" to r.s("type"), "subject" to r.s("subject"),
                "msg" to r.s("msg"), "use_yn" to "Y", "created_at" to r.s("created_at"), "review_id" to r.s("id"),
                "part" to partNames, "tags" to r.s("tags"), "nick_name" to author.s("nick_name"), "user_img" to author.s("img_url"),
                "follow_nick_name" to "", "surgery_dt" to r.s("surgery_dt"),
                "reply_count" to liveReplies(r).size.toString(),
                "like_count" to count("review_likes", r).toString(), "is_like" to marked("review_likes", r, uid),
                "is_bookmark" to marked("review_bookmarks", r, uid), "is_info_view" to marked("review_views", r, uid),
                "info_view_count" to count("review_views", r).toString(), "prev_time_type" to timeType, "prev_time" to time,
                "imgs" to r.get("imgs").deepCopy(), "info" to info,
                "cell_type" to if (r.s("type") == "R") "cell-review" else "cell-board")
        return out
    }

    /** bs_add_review: a review (type R, before / after photos) or a talk post (type B). */
    private fun addReview(req: Req, user: JsonObject): JsonObject {
        val type = req.s("type")
        when {
            type != "R" && type != "B" -> return err("Unknown post type.")
            type == "B" && req.s("subject").length !in 1..255 -> return err("Enter a subject of up to 255 characters.")
            type == "R" && req.s("biz_ids") == "" && req.s("biz_name") == "" -> return err("Choose a clinic.")
            type == "R" && req.s("parts") == "" -> return err("Choose a surgery part.")
            req.s("msg") == "" -> return err("Enter the content.")
        }
        val id = Store.newId()
        val now = Store.now()
        fun images(urls: String, typeCd: String) = urls.split(",").filter { it.isNotBlank() }.map {
            obj("id" to Store.newId(), "review_id" to id, "img_url" to it.trim(), "type_cd" to typeCd, "created_at" to now)
        }
        val imgs = if (type == "B") images(req.s("img_urls"), "0")
        else images(req.s("img_urls_before"), "1") + images(req.s("img_urls_after"), "2")
        fun codes(key: String) = arr(req.s(key).split(",").filter { it.isNotBlank() }.map { com.google.gson.JsonPrimitive(it.trim()) })
        val r = obj("id" to id, "user_id" to user.s("id"), "type" to type, "subject" to req.s("subject"), "msg" to req.s("msg"),
                "parts" to codes("parts"), "tags" to req.s("tags"), "biz_id" to req.s("biz_ids"), "biz_name" to req.s("biz_name"),
                "member_ids" to codes("member_ids"), "member_name" to req.s("member_name"), "surgery_dt" to req.s("surgery_dt"),
                "cost" to req.s("cost"), "cost_cd" to req.s("cost_cd"), "imgs" to arr(imgs), "created_at" to now, "use_yn" to "Y")
        Store.table("reviews").add(r)
        return ok(arr(listOf(review(r, req))))
    }

    /** bs_update_review: D deletes the author's own post, S reports a post, V unlocks a review's clinic info. */
    private fun updateReview(req: Req, user: JsonObject): JsonObject {
        val r = find(req.s("id")) ?: return err("This post was deleted.")
        val uid = user.s("id")
        when (req.s("action")) {
            "D" -> {
                if (r.s("user_id") != uid) return err("Only the writer can delete this post.")
                r.addProperty("use_yn", "N")
            }
            "S" -> Store.table("reports").add(obj("id" to Store.newId(), "user_id" to uid, "review_id" to r.s("id"), "created_at" to Store.now()))
            "V" -> if (marked("review_views", r, uid) == "0") Store.table("review_views").add(obj("user_id" to uid, "review_id" to r.s("id")))
            else -> return err("Unknown action.")
        }
        return ok()
    }

    /** bs_update_user_like_review: LK toggles the user's like, BM the bookmark. */
    private fun toggle(req: Req, user: JsonObject): JsonObject {
        val table = when (req.s("type")) {
            "LK" -> "review_likes"
            "BM" -> "review_bookmarks"
            else -> return err("Unknown type.")
        }
        val r = find(req.s("id")) ?: return err("This post was deleted.")
        val rows = Store.table(table)
        if (!rows.removeIf { it.s("review_id") == r.s("id") && it.s("user_id") == user.s("id") }) {
            rows.add(obj("user_id" to user.s("id"), "review_id" to r.s("id"), "created_at" to Store.now()))
        }
        return ok()
    }

    private fun liveReplies(r: JsonObject) = Store.table("replies").filter { it.s("review_id") == r.s("id") && it.s("del_yn") != "Y" }

    private fun repliesTo(c: JsonObject) = Store.table("replies").filter { it.s("parent_id") == c.s("id") && it.s("del_yn") != "Y" }

    /**
     * bs_replys: a page of top-level comments, newest first, each followed by its replies, oldest
     * first. A deleted comment that still has replies stays as a "deleted" row (del_yn "Y").
     */
    private fun replies(req: Req): JsonObject {
        val tops = Store.table("replies").filter {
            it.s("review_id") == req.s("id") && it.s("parent_id") == "" && (it.s("del_yn") != "Y" || repliesTo(it).isNotEmpty())
        }
        val last = req.lastId
        val items = tops.sortedByDescending { it.s("id").toInt() }.filter { last == null || it.s("id").toInt() < last }.take(LIMIT)
        val rows = items.flatMap { listOf(it) + repliesTo(it).sortedBy { c -> c.s("id").toInt() } }
        val next = if (items.isEmpty()) (last ?: 0) else items.last().s("id").toInt()
        return ok(arr(rows.map(::comment)), obj("last_id" to next, "limit" to LIMIT))
    }

    /** A comment as the app's ModelComment reads it. */
    private fun comment(c: JsonObject): JsonObject {
        fun nick(userId: String) = Store.table("users").firstOrNull { it.s("id") == userId }?.s("nick_name") ?: ""
        val author = Store.table("users").firstOrNull { it.s("id") == c.s("user_id") } ?: obj()
        val parent = Store.table("replies").firstOrNull { it.s("id") == c.s("parent_id") }
        val (timeType, time) = ago(c.s("created_at"))
        return obj("cell_type" to "cell-reply", "id" to c.s("id"), "board_id" to c.s("review_id"), "parent_id" to c.s("parent_id"),
                "parent_nick_name" to (parent?.let { nick(it.s("user_id")) } ?: ""), "user_id" to c.s("user_id"),
                "msg" to c.s("msg"), "created_at" to c.s("created_at"), "nick_name" to author.s("nick_name"),
                "img_url" to author.s("img_url"), "prev_time_type" to timeType, "prev_time" to time,
                "del_yn" to c.s("del_yn").ifEmpty { "N" })
    }

    /** bs_add_review_reply: a comment on a post, or a reply under a top-level comment; answers options.insert_id. */
    private fun addReply(req: Req, user: JsonObject): JsonObject {
        val r = find(req.s("id")) ?: return err("This post was deleted.")
        if (req.s("msg").isBlank()) return err("Enter a comment.")
        val parentId = req.s("parent_id")
        if (parentId != "" && Store.table("replies").none { it.s("id") == parentId && it.s("review_id") == r.s("id") && it.s("parent_id") == "" }) {
            return err("This comment was deleted.")
        }
        val id = Store.newId()
        Store.table("replies").add(obj("id" to id, "review_id" to r.s("id"), "parent_id" to parentId, "user_id" to user.s("id"),
                "msg" to req.s("msg"), "del_yn" to "N", "created_at" to Store.now()))
        return ok(options = obj("insert_id" to id.toInt()))
    }

    /** bs_update_reply D: the writer deletes a comment (a top-level one with replies stays as "deleted"). */
    private fun updateReply(req: Req, user: JsonObject): JsonObject {
        val c = Store.table("replies").firstOrNull { it.s("id") == req.s("id") && it.s("del_yn") != "Y" }
                ?: return err("This comment was deleted.")
        if (req.s("action") != "D") return err("Unknown action.")
        if (c.s("user_id") != user.s("id")) return err("Only the writer can delete this comment.")
        c.addProperty("del_yn", "Y")
        return ok()
    }
}
