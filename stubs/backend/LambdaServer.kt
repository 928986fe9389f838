/*
 * Replacement for the app's AWS Lambda functions (not reachable here): the invoker stand-in hands each
 * call here by name ("pro_" stripped). Answers use the app's envelope: code "0000" for success, any
 * other code with data[0].msg as the error text, options.last_id / limit for paging.
 */
package backend

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaBackend
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

class LambdaServer : LambdaBackend {
    private val functions: Map<String, (Req) -> JsonObject> =
            Start.functions + Users.functions + Reviews.functions + Events.functions + Videos.functions + Consults.functions +
                    Notices.functions

    override fun invoke(functionName: String, requestJson: String): String {
        val req = Req(JsonParser().parse(requestJson).asJsonObject)
        val answer = synchronized(Store) {
            functions[functionName]?.invoke(req) ?: err("unknown function $functionName")
        }
        return answer.toString()
    }
}

class Req(val body: JsonObject) {
    fun s(key: String): String = body.s(key)

    val uid: String get() = s("u_id")

    /** The signed-in user whose u_id and nskey match a session, or null for a guest. */
    val user: JsonObject?
        get() = Store.table("users").firstOrNull {
            uid != "0" && it.s("id") == uid && it.s("nskey") == s("nskey") && it.s("is_use") != "N"
        }

    /** last_id as sent: "", a number, or a number the app wrapped in quotes. */
    val lastId: Int?
        get() = s("last_id").trim('"').toIntOrNull()
}

const val LIMIT = 10

fun ok(data: JsonElement = JsonArray(), options: JsonObject? = null): JsonObject {
    val o = obj("code" to "0000", "data" to data)
    if (options != null) o.add("options", options)
    return o
}

/** Runs a write for the request's signed-in user; a guest is refused. */
fun signedIn(req: Req, then: (JsonObject) -> JsonObject): JsonObject = req.user?.let(then) ?: err("Please log in first.")

fun err(msg: String): JsonObject = obj("code" to "9999", "data" to arr(listOf(obj("msg" to msg))))

/** One page of rows, newest (highest id) first, after the request's last_id. */
fun page(rows: List<JsonObject>, req: Req, out: (JsonObject) -> JsonObject, limit: Int = LIMIT): JsonObject {
    val last = req.lastId
    val items = rows.sortedByDescending { it.s("id").toInt() }
            .filter { last == null || it.s("id").toInt() < last }
            .take(limit)
    val next = if (items.isEmpty()) (last ?: 0) else items.last().s("id").toInt()
    return ok(arr(items.map(out)), obj("last_id" to next, "limit" to limit))
}
