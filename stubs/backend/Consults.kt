/*
 * Replacement for the app's Lambda functions for consult (price-quote) requests: a signed-in user has
 * at most one open request at a time, open for 30 days from its start date (day_count counts down and
 * is negative once it expired); it is stored with its images, categories and languages, edited in
 * place, hidden and shown again, or deleted. Clinics that viewed it (view(), the clinic side) are
 * listed by bs_consult_biz_list. bs_user_consult answers the user's chat rooms.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.temporal.ChronoUnit

object Consults {
    const val DAYS = 30L
    private val FIELDS = listOf("name", "birth_year", "nationality", "nationality_id", "phone", "phone_locale", "sns_id",
            "sns_cd", "contact_type", "expectation", "mind", "question", "is_event_agree")

    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_consult_check" to { req -> signedIn(req) { user -> ok(options = obj("day_count" to (open(user)?.let(::dayCount) ?: -1))) } },
            // bs_join_consult is named by the app's LambdaConnect but called by no screen: it stores the same way
            "bs_add_consult" to ::add,
            "bs_join_consult" to ::add,
            "bs_consult" to { req ->
                signedIn(req) { user ->
                    if (req.s("consult_id") == "") ok(arr(mine(user).sortedByDescending { it.s("id").toInt() }.map(::consult)))
                    else own(req, user) { ok(arr(listOf(consult(it)))) }
                }
            },
            "bs_consult_list" to { req -> signedIn(req) { user -> page(mine(user), req, ::consult) } },
            "bs_consult_biz_list" to { req -> signedIn(req) { user -> own(req, user) { ok(arr(views(it).reversed().map(::viewer))) } } },
            "bs_consult_hide" to { req ->
                signedIn(req) { user ->
                    own(req, user) {
                        if (req.s("is_delete") == "Y") it.addProperty("use_yn", "N")
                        else it.addProperty("is_open", if (it.s("is_open") == "N") "Y" else "N")
                        ok()
                    }
                }
            },
            "bs_languages" to { _ -> ok(arr(Store.table("languages"))) },
            "bs_user_consult" to { req -> signedIn(req) { user -> ok(Gson().toJsonTree(Chat.rooms(user))) } }
    )


    private fun own(req: Req, user: JsonObject, then: (JsonObject) -> JsonObject): JsonObject =
            mine(user).firstOrNull { it.s("id") == req.s("consult_id") }?.let(then) ?: err("This request was deleted.")

    private fun mine(user: JsonObject) = Store.table("consults").filter { it.s("user_id") == user.s("id") && it.s("use_yn") != "N" }

    /** The user's newest request that has not expired, or null. */
    fun open(user: JsonObject): JsonObject? = mine(user).lastOrNull { dayCount(it) >= 0 }

    fun dayCount(c: JsonObject): Long = DAYS - ChronoUnit.DAYS.between(LocalDate.parse(c.s("start_dt")), LocalDate.now())

    private fun add(req: Req): JsonObject = signedIn(req) { user ->
        val c = if (req.s("consult_id") != "") mine(user).firstOrNull { it.s("id") == req.s("consult_id") }
                ?: return@signedIn err("This request was deleted.")
        else {
            if (open(user) != null) return@signedIn err("You already have an open request.")
            val start = LocalDate.now()
            obj("id" to Store.newId(), "user_id" to user.s("id"), "is_open" to "Y", "use_yn" to "Y", "start_dt" to start.toString(),
                    "end_dt" to start.plusDays(DAYS).toString(), "created_at" to Store.now()).also { Store.table("consults").add(it) }
        }
        for (key in FIELDS) c.addProperty(key, req.s(key))
        for (key in listOf("categorys", "languages", "imgs")) c.add(key, req.body.get(key)?.deepCopy() ?: arr(emptyList()))
        ok()
    }

    /** A clinic opens the request (the clinic side, outside the app): it counts once per clinic. */
    fun view(consultId: String, bizId: String) {
        if (Store.table("consult_views").none { it.s("consult_id") == consultId && it.s("biz_id") == bizId })
            Store.table("consult_views").add(obj("consult_id" to consultId, "biz_id" to bizId, "created_at" to Store.now()))
    }

    private fun views(c: JsonObject) = Store.table("consult_views").filter { it.s("consult_id") == c.s("id") }

    private fun viewer(v: JsonObject): JsonObject {
        val biz = Start.biz(v.s("biz_id")) ?: obj()
        val (timeType, time) = ago(v.s("created_at"))
        return obj("biz_id" to v.s("biz_id"), "name" to biz.s("name"), "logo_img" to biz.s("logo_img"), "calc_at" to v.s("created_at"),
                "open_dt" to time, "prev_time_type" to timeType, "cell_type" to "cell-consult-biz")
    }

    /** A request as the app's ModelConsult reads it. */
    fun consult(c: JsonObject): JsonObject {
        val out = obj("cell_type" to "cell-consult", "id" to c.s("id"), "biz_count" to views(c).size.toString(),
                "day_count" to dayCount(c).toString(), "start_dt" to c.s("start_dt"), "end_dt" to c.s("end_dt"), "is_open" to c.s("is_open"),
                "img" to c.get("imgs").deepCopy(),
                "category" to arr(c.list("categorys").map { code ->
                    obj("det_cd" to code, "name" to Store.table("categorys").firstOrNull { it.s("code") == code }?.s("name"))
                }),
                "lan" to arr(c.list("languages").map { code ->
                    obj("lan_cd" to code, "name" to Store.table("languages").firstOrNull { it.s("lan_cd") == code }?.s("name"))
                }))
        for (key in FIELDS) out.addProperty(key, c.s(key))
        return out
    }
}
