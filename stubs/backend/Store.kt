/*
 * Replacement for the app's servers (not reachable here): the one store behind the Lambda functions,
 * the HTTP server and the chat server. Tables are lists of JSON records; the seed file holds what the
 * app reads but never writes, and every table starts from it again on reset().
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Store {
    private val tables = HashMap<String, MutableList<JsonObject>>()
    private var nextId = 1000
    private val seedFile = File(System.getProperty("backend.seed", "stubs/backend/seed.json"))
    lateinit var seed: JsonObject

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        tables.clear()
        nextId = 1000
        seed = JsonParser().parse(seedFile.readText()).asJsonObject
        for ((name, rows) in seed.entrySet()) {
            table(name).addAll(rows.asJsonArray.map { it.deepCopy().asJsonObject })
        }
    }

    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { ArrayList() }

    @Synchronized
    fun newId(): String = (nextId++).toString()

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
}

fun JsonObject.s(key: String): String {
    val v = get(key)
    return if (v == null || v.isJsonNull) "" else if (v.isJsonPrimitive) v.asString else v.toString()
}

fun JsonObject.list(key: String): List<String> {
    val v = get(key)
    return if (v == null || !v.isJsonArray) emptyList() else v.asJsonArray.map { it.asString }
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val o = JsonObject()
    for ((k, v) in pairs) {
        when (v) {
            null -> o.add(k, com.google.gson.JsonNull.INSTANCE)
            is JsonElement -> o.add(k, v)
            is Number -> o.addProperty(k, v)
            is Boolean -> o.addProperty(k, v)
            else -> o.addProperty(k, v.toString())
        }
    }
    return o
}

fun arr(items: Iterable<JsonElement>): JsonArray = JsonArray().also { a -> items.forEach { a.add(it) } }

/** prev_time_type / prev_time as the app prints them: NOW, M minutes, H hours, D days. */
fun ago(createdAt: String): Pair<String, String> {
    val then = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createdAt).time
    } catch (e: Exception) {
        return Pair("NOW", "")
    }
    val minutes = (System.currentTimeMillis() - then) / 60000
    return when {
        minutes < 1 -> Pair("NOW", "")
        minutes < 60 -> Pair("M", minutes.toString())
        minutes < 60 * 24 -> Pair("H", (minutes / 60).toString())
        else -> Pair("D", (minutes / 60 / 24).toString())
    }
}
