/*
 * Replacement for the app's Lambda functions read at start-up: the global lists (bs_cfg) and the
 * clinics and doctors for the review form (bs_biz_list, bs_biz_members).
 */
package backend

import com.google.gson.JsonObject

object Start {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_cfg" to ::cfg,
            "bs_biz_list" to { _ -> ok(arr(Store.table("bizs").map { obj("id" to it.s("id"), "name" to it.s("name")) })) },
            "bs_biz_members" to { _ -> ok(arr(Store.table("members").map(::member))) }
    )

    private fun cfg(req: Req): JsonObject {
        val data = obj()
        for (name in listOf("categorys", "banners", "locale_phone", "sns_list", "default_img")) {
            data.add(name, arr(Store.table(name)))
        }
        return ok(data, obj("versions" to arr(Store.table("versions"))))
    }

    fun biz(id: String): JsonObject? = Store.table("bizs").firstOrNull { it.s("id") == id }

    /** Parts (surgery areas) by code, as {name, det_cd, ref_1}. */
    fun parts(codes: List<String>) = arr(Store.table("parts").filter { it.s("det_cd") in codes })

    /** A doctor as the review form and the clinic page read it. */
    fun member(m: JsonObject): JsonObject {
        val out = m.deepCopy()
        out.addProperty("biz_name", biz(m.s("biz_id"))?.s("name") ?: "")
        out.addProperty("cell_type", "cell-doctor")
        out.add("parts", parts(m.list("parts")))
        return out
    }
}
