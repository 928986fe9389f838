/*
 * Replacement for the app's socket.io chat server (not reachable here), on this machine with
 * netty-socketio (the 1.x protocol of the app's client): after connecting it sends "connected", and
 * answers "room_list" with the signed-in user's rooms.
 */
package backend

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer

object Chat {
    lateinit var server: SocketIOServer

    fun start(port: Int) {
        val config = Configuration()
        config.hostname = "127.0.0.1"
        config.port = port
        server = SocketIOServer(config)
        server.addConnectListener { client -> client.sendEvent("connected", "connected") }
        server.addEventListener("room_list", Map::class.java) { client, data, _ -> roomList(client, data) }
        server.start()
    }

    /** The user a socket event's u_id and nskey name, or null. */
    fun user(data: Map<*, *>): com.google.gson.JsonObject? = Req(obj("u_id" to data["u_id"], "nskey" to data["nskey"])).user

    private fun roomList(client: SocketIOClient, data: Map<*, *>) {
        val rooms = synchronized(Store) {
            val user = user(data) ?: return
            client.set("u_id", user.s("id"))
            Store.table("rooms").filter { it.s("user_id") == user.s("id") }.map { room ->
                val messages = Store.table("messages").filter { it.s("room_cd") == room.s("room_cd") }
                val biz = Start.biz(room.s("biz_id"))
                mapOf("room_id" to room.s("room_id"), "room_cd" to room.s("room_cd"), "biz_name" to (biz?.s("name") ?: ""),
                        "biz_logo" to (biz?.s("logo_img") ?: ""), "last_message" to (messages.lastOrNull()?.s("message") ?: ""),
                        "date" to (messages.lastOrNull()?.s("created_at") ?: room.s("created_at")),
                        "no_read_count" to messages.count { it.s("user_id") != user.s("id") && user.s("id") !in it.list("read_by") })
            }
        }
        client.sendEvent("room_list", rooms)
    }
}
