/*
 * Replacement for the app's socket.io chat server (not reachable here), on this machine with
 * netty-socketio (the 1.x protocol of the app's client): after connecting it sends "connected", and
 * answers "room_list" with the signed-in user's rooms. "chat_list" joins the socket to a room, marks
 * the room read for the user and answers one page of its history (older than last_id, oldest first,
 * with a date row where a day starts); "message" stores a text or image message and sends it to every
 * socket in the room, "-me" or "-other" as seen by each; "leave_room" and "chat_exit" take the socket
 * out of the room (or all rooms), so later messages stay unread. Rooms are one per user and clinic.
 */
package backend

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.google.gson.JsonObject

object Chat {
    lateinit var server: SocketIOServer

    fun start(port: Int) {
        val config = Configuration()
        config.hostname = "127.0.0.1"
        config.port = port
        // closed connections leave the port in TIME_WAIT for a while: the next test run must bind it again
        config.socketConfig.isReuseAddress = true
        server = SocketIOServer(config)
        server.addConnectListener { client -> client.sendEvent("connected", "connected") }
        server.addEventListener("room_list", Map::class.java) { client, data, _ -> roomList(client, data) }
        server.addEventListener("chat_list", Map::class.java) { client, data, _ -> chatList(client, data) }
        server.addEventListener("message", Map::class.java) { client, data, _ -> message(client, data) }
        server.addEventListener("leave_room", Map::class.java) { client, data, _ -> client.leaveRoom(data["room_cd"].toString()) }
        server.addEventListener("chat_exit", Any::class.java) { client, _, _ ->
            client.allRooms.filter { it != "" }.forEach { client.leaveRoom(it) }
            client.sendEvent("chat_exit")
        }
        server.start()
    }

    /** The user a socket event's u_id and nskey name, or null. */
    fun user(data: Map<*, *>): JsonObject? = Req(obj("u_id" to data["u_id"], "nskey" to data["nskey"])).user

    /**
     * The user's chat room with a clinic, about an offer ("" for none), made on first use:
     * {room_id, room_cd, user_id, biz_id, event_id, created_at}.
     */
    @JvmOverloads
    fun room(userId: String, bizId: String, eventId: String = ""): JsonObject = synchronized(Store) {
        Store.table("rooms").firstOrNull { it.s("user_id") == userId && it.s("biz_id") == bizId && it.s("event_id") == eventId }
                ?: Store.newId().let { id ->
                    obj("room_id" to id, "room_cd" to "room-$id", "user_id" to userId, "biz_id" to bizId, "event_id" to eventId,
                            "created_at" to Store.now()).also { Store.table("rooms").add(it) }
                }
    }

    private fun messages(roomCd: String) = Store.table("messages").filter { it.s("room_cd") == roomCd }

    /** The user's rooms as room_list and bs_user_consult answer them, with each room's unread count. */
    fun rooms(user: JsonObject): List<Map<String, Any>> = Store.table("rooms").filter { it.s("user_id") == user.s("id") }.map(::roomInfo)

    /** A room as the app's ModelChatRoom reads it, with its user's unread count. */
    fun roomInfo(room: JsonObject): Map<String, Any> {
        val messages = messages(room.s("room_cd"))
        val biz = Start.biz(room.s("biz_id"))
        return mapOf("room_id" to room.s("room_id"), "room_cd" to room.s("room_cd"), "biz_name" to (biz?.s("name") ?: ""),
                "biz_logo" to (biz?.s("logo_img") ?: ""), "last_message" to (messages.lastOrNull()?.s("message") ?: ""),
                "date" to (messages.lastOrNull()?.s("created_at") ?: room.s("created_at")),
                "no_read_count" to messages.count { it.s("user_id") != room.s("user_id") && room.s("user_id") !in it.list("read_by") })
    }

    private fun roomList(client: SocketIOClient, data: Map<*, *>) {
        val rooms = synchronized(Store) {
            val user = user(data) ?: return
            client.set("u_id", user.s("id"))
            rooms(user)
        }
        client.sendEvent("room_list", rooms)
    }

    private fun chatList(client: SocketIOClient, data: Map<*, *>) {
        val answer = synchronized(Store) {
            val user = user(data) ?: return
            val roomCd = data["room_cd"].toString()
            if (Store.table("rooms").none { it.s("room_cd") == roomCd && it.s("user_id") == user.s("id") }) return
            client.set("u_id", user.s("id"))
            client.joinRoom(roomCd)
            val all = messages(roomCd)
            all.forEach { read(it, user.s("id")) }
            val last = data["last_id"].toString().trim('"').toIntOrNull()
            val page = all.filter { last == null || it.s("id").toInt() < last }.takeLast(LIMIT)
            val before = all.lastOrNull { page.isNotEmpty() && it.s("id").toInt() < page[0].s("id").toInt() }
            mapOf("options" to mapOf("last_id" to (page.firstOrNull()?.s("id") ?: (last ?: 0).toString()), "limit" to LIMIT),
                    "data" to rows(page, before, user.s("id")))
        }
        client.sendEvent("chat_list", answer)
    }

    private fun message(client: SocketIOClient, data: Map<*, *>) {
        val (user, room) = synchronized(Store) {
            val user = user(data) ?: return
            val room = Store.table("rooms").firstOrNull { it.s("room_cd") == data["room_cd"] && it.s("user_id") == user.s("id") } ?: return
            Pair(user, room)
        }
        val image = data["type"] == "image"
        send(room, user.s("id"), data["name"]?.toString() ?: "", data["user_img"]?.toString() ?: "", if (image) "image" else "text",
                if (image) "" else data["message"].toString(), if (image) data["url"].toString() else "")
    }

    /** The other side (a clinic) answers in a room, as the clinic's chat would. */
    fun say(roomCd: String, userId: String, text: String) {
        val room = synchronized(Store) { Store.table("rooms").first { it.s("room_cd") == roomCd } }
        val biz = Start.biz(room.s("biz_id")) ?: obj()
        send(room, userId, biz.s("name"), biz.s("logo_img"), "text", text, "")
    }

    /** Stores a message and sends it to every socket in the room, each marking it read. */
    private fun send(room: JsonObject, userId: String, name: String, userImg: String, type: String, message: String, url: String) {
        val roomCd = room.s("room_cd")
        val (stored, before) = synchronized(Store) {
            val before = messages(roomCd).lastOrNull()
            val m = obj("id" to Store.newId(), "room_cd" to roomCd, "room_id" to room.s("room_id"), "user_id" to userId, "name" to name,
                    "user_img" to userImg, "message" to message, "url" to url, "type" to type, "created_at" to Store.now(),
                    "read_by" to arr(listOf(com.google.gson.JsonPrimitive(userId))))
            Store.table("messages").add(m)
            Pair(m, before)
        }
        for (client in server.getRoomOperations(roomCd).clients) {
            val uid = client.get<String>("u_id") ?: continue
            synchronized(Store) { read(stored, uid) }
            client.sendEvent("message", *rows(listOf(stored), before, uid).map { mapOf("data" to it) }.toTypedArray())
        }
    }

    private fun read(m: JsonObject, uid: String) {
        if (uid !in m.list("read_by")) m.getAsJsonArray("read_by").add(uid)
    }

    /** Messages as the app's chat rows, seen by uid, with a date row before the first message of each day. */
    private fun rows(items: List<JsonObject>, before: JsonObject?, uid: String): List<Map<String, String>> {
        val out = ArrayList<Map<String, String>>()
        var day = before?.s("created_at")?.take(10)
        for (m in items) {
            val at = m.s("created_at")
            if (at.take(10) != day) out.add(mapOf("cell_type" to "cell-chat-date", "date" to at.take(10), "room_cd" to m.s("room_cd")))
            day = at.take(10)
            val kind = if (m.s("type") == "image") "image" else "text"
            out.add(mapOf("cell_type" to "cell-chat-$kind-${if (m.s("user_id") == uid) "me" else "other"}", "room_id" to m.s("room_id"),
                    "room_cd" to m.s("room_cd"), "user_id" to m.s("user_id"), "message" to m.s("message"), "url" to m.s("url"),
                    "created_at" to at.substring(11, 16), "user_img" to m.s("user_img"), "name" to m.s("name"), "ori_date" to at))
        }
        return out
    }
}
