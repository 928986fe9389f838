/*
 * Replacement for the app's Lambda functions for accounts: users are stored with a password hash and
 * a session key (nskey) that every later request carries with u_id.
 */
package backend

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.UUID

object Users {
    val functions: Map<String, (Req) -> JsonObject> = mapOf()

    fun create(joinType: String, email: String, nick: String, password: String, token: String): JsonObject {
        val user = obj("id" to Store.newId(), "nskey" to UUID.randomUUID().toString(), "join_type" to joinType,
                "email" to email, "nick_name" to nick, "token" to token, "password_hash" to hash(password),
                "name" to "", "img_url" to "", "comment" to "", "phone_locale" to "", "phone" to "", "valid_phone" to "N",
                "sns_cd" to "", "sns_id" to "", "age" to "", "sex_cd" to "", "is_use" to "Y", "is_push_like" to "Y",
                "is_push_consult" to "Y", "is_push_event" to "Y", "created_at" to Store.now())
        Store.table("users").add(user)
        return user
    }

    fun hash(password: String): String =
            MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The user as login and join answer it (the app's ModelUserInfo), without password or token. */
    fun info(user: JsonObject): JsonObject {
        val out = user.deepCopy()
        out.remove("password_hash")
        out.remove("token")
        out.addProperty("no_read_count", Store.table("messages").count {
            it.s("user_id") != user.s("id") && user.s("id") !in it.list("read_by") &&
                    Store.table("rooms").any { r -> r.s("room_cd") == it.s("room_cd") && r.s("user_id") == user.s("id") }
        })
        return out
    }
}
