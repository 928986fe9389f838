/*
 * Replacement for the app's Lambda functions for notices, the FAQ and the signed-in user's
 * notifications: bs_user_notify lists, per post of the user, the likes and the comments that others
 * made on it (tables review_likes and replies), newest first.
 */
package backend

import com.google.gson.JsonObject

object Notices {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_notices" to { req -> page(Store.table("notices").filter { it.s("use_yn") != "N" }, req, { it }) },
            "bs_faq" to { _ -> ok(arr(Store.table("faq").filter { it.s("use_yn") != "N" })) },
            "bs_user_notify" to { req ->
                Users.session(req) { user ->
                    page(notifications(user), req, { n -> n.deepCopy().also { it.add("id", it.remove("review_id")) } })
                }
            }
    )

    /** One entry per post and kind, named after the last one to act; id counts up from the oldest, for paging. */
    private fun notifications(user: JsonObject): List<JsonObject> {
        val uid = user.s("id")
        val entries = Reviews.live().filter { it.s("user_id") == uid }.flatMap { post ->
            listOf("review_likes" to "review_like", "replies" to "review_reply").mapNotNull { (table, kind) ->
                val acts = Store.table(table).filter { it.s("review_id") == post.s("id") && it.s("user_id") != uid && it.s("del_yn") != "Y" }
                        .sortedBy { it.s("created_at") }
                val last = acts.lastOrNull() ?: return@mapNotNull null
                val who = Store.table("users").firstOrNull { it.s("id") == last.s("user_id") } ?: obj()
                val (timeType, time) = ago(last.s("created_at"))
                obj("cell_type" to "cell-notify", "noti_type" to kind, "type" to post.s("type"), "review_id" to post.s("id"),
                        "msg" to if (kind == "review_reply") last.s("msg") else post.s("subject"), "created_at" to last.s("created_at"),
                        "count" to (acts.size - 1).toString(), "user_names" to who.s("nick_name"), "user_imgs" to who.s("img_url"),
                        "prev_time_type" to timeType, "prev_time" to time)
            }
        }
        return entries.sortedBy { it.s("created_at") }.mapIndexed { i, n -> n.also { it.addProperty("id", (i + 1).toString()) } }
    }
}
