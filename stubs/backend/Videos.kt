/*
 * Replacement for the app's Lambda function for the Beauty TV tab (bs_videos): the stored videos with
 * the offers shown under each.
 */
package backend

import com.google.gson.JsonObject

object Videos {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_videos" to { req -> page(Store.table("videos"), req, { video(it, req) }) }
    )

    fun video(v: JsonObject, req: Req): JsonObject {
        val out = v.deepCopy()
        out.remove("events")
        out.addProperty("cell_type", "cell-video-tab")
        out.add("event", arr(v.list("events").mapNotNull { Events.find(it) }.map { Events.event(it, req) }))
        return out
    }
}
