/*
 * Replacement for the app's Lambda functions for accounts: users are stored with a password hash and
 * a session key (nskey) that every later request carries with u_id. Login and join issue a new key;
 * the functions that change a user need a live session. Mails and SMS that would go out are kept in
 * the "outbox" table.
 */
package backend

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.util.Random
import java.util.UUID

object Users {
    val functions: Map<String, (Req) -> JsonObject> = mapOf(
            "bs_login_user" to ::login,
            "bs_join_user" to ::join,
            "bs_join_email_user" to ::joinEmail,
            "bs_check_user_name" to { req -> ok(arr(listOf(obj("name" to freeNick(req.s("name")))))) },
            "bs_find_password" to ::findPassword,
            "bs_valid_phone" to { req -> session(req) { user -> validPhone(req, user) } },
            "bs_update_user_info" to { req -> session(req) { user -> update(req, user) } },
            "bs_update_user_device" to { req ->
                session(req) { user ->
                    user.addProperty("device", req.s("device"))
                    user.addProperty("pushkey", req.s("token").trim().let { if (it == "null") "" else it })
                    ok()
                }
            },
            "bs_user_info" to ::userInfo
    )

    fun create(joinType: String, email: String, nick: String, password: String, token: String): JsonObject {
        val user = obj("id" to Store.newId(), "nskey" to UUID.randomUUID().toString(), "join_type" to joinType,
                "email" to email, "nick_name" to nick, "token" to token, "password_hash" to hash(password),
                "name" to "", "img_url" to "", "comment" to "", "phone_locale" to "", "phone" to "", "valid_phone" to "N",
                "sns_cd" to "", "sns_id" to "", "age" to "", "sex_cd" to "", "is_use" to "Y", "is_push_like" to "Y",
                "is_push_consult" to "Y", "is_push_event" to "Y", "pushkey" to "", "created_at" to Store.now())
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

    /** What the request's signed-in user gets, or the refusal for a request without a live session. */
    fun session(req: Req, then: (JsonObject) -> JsonObject): JsonObject = req.user?.let(then) ?: err("Please log in again.")

    private fun live() = Store.table("users").filter { it.s("is_use") != "N" }

    private fun byEmail(email: String) = live().firstOrNull { it.s("join_type") == "3" && it.s("email").equals(email.trim(), true) }

    private fun nickTaken(nick: String, except: JsonObject? = null) =
            live().any { it !== except && it.s("nick_name").equals(nick.trim(), true) }

    /** A new session for the user, answered as login and join answer it. */
    private fun signIn(user: JsonObject): JsonObject {
        user.addProperty("nskey", UUID.randomUUID().toString())
        return ok(arr(listOf(info(user))))
    }

    private fun login(req: Req): JsonObject {
        val user = byEmail(req.s("email"))
        if (user == null && Store.table("users").any { it.s("join_type") == "3" && it.s("email").equals(req.s("email"), true) })
            return err("This account has been deleted.")
        if (user == null || user.s("password_hash") != hash(req.s("password"))) return err("The email or password is wrong.")
        return signIn(user)
    }

    /** SNS login or sign-up by (join_type, token); with type CHECK it only tells whether that user exists. */
    private fun join(req: Req): JsonObject {
        val token = req.s("token")
        val user = live().firstOrNull { token != "" && it.s("join_type") == req.s("join_type") && it.s("token") == token }
        if (req.s("type") == "CHECK") return ok(arr(listOf(obj("is_user" to (user != null).toString()))))
        if (user != null) return signIn(user)
        if (token.isBlank()) return err("The sign-in could not be completed. Please try again.")
        return checkNick(req.s("nick_name")) ?: signIn(create(req.s("join_type"), req.s("email"), req.s("nick_name").trim(), "", token))
    }

    private fun joinEmail(req: Req): JsonObject {
        val email = req.s("email").trim()
        if (!email.matches(Regex("^[_a-zA-Z0-9-.]+@[.a-zA-Z0-9-]+\\.[a-zA-Z]+$"))) return err("Please check the email address.")
        if (req.s("password").isBlank()) return err("Please enter a password.")
        if (byEmail(email) != null) return err("This email is already registered.")
        return checkNick(req.s("nick_name")) ?: signIn(create("3", email, req.s("nick_name").trim(), req.s("password"), ""))
    }

    /** The refusal for a blank or taken nickname, or null when the user may have it. */
    private fun checkNick(nick: String, user: JsonObject? = null): JsonObject? = when {
        nick.isBlank() -> err("Please enter a nickname.")
        nickTaken(nick, user) -> err("This nickname is already taken.")
        else -> null
    }

    /** A free nickname made from the part of the e-mail address before the @. */
    private fun freeNick(email: String): String {
        val base = email.substringBefore("@").filter { it.isLetterOrDigit() }.ifEmpty { "user" }
        return generateSequence(0) { it + 1 }.map { if (it == 0) base else base + it }.first { !nickTaken(it) }
    }

    private fun send(to: String, msg: String, from: String = "") =
        Store.table("outbox").add(obj("from" to from, "to" to to, "msg" to msg, "created_at" to Store.now()))

    private fun findPassword(req: Req): JsonObject {
        val user = byEmail(req.s("to")) ?: return err("No account uses this email.")
        val temporary = UUID.randomUUID().toString().take(8)
        user.addProperty("password_hash", hash(temporary))
        send(user.s("email"), "Your temporary password is $temporary")
        return ok()
    }

    /** Sends a 4-digit code to the number; the app compares it, and a number saved after it counts as verified. */
    private fun validPhone(req: Req, user: JsonObject): JsonObject {
        val to = req.s("to")
        if (to.count { it.isDigit() } < 6) return err("Please check the phone number.")
        val code = String.format("%04d", Random().nextInt(10000))
        Store.table("phone_codes").add(obj("user_id" to user.s("id"), "to" to to, "code" to code, "created_at" to Store.now()))
        // an SMS from the verification sender, the code in brackets, as the app's SMS receiver reads it
        send(to, "Your verification code is [$code]", "01000000000")
        return ok(arr(listOf(obj("valid_code" to code))))
    }

    /** Changes only the keys sent: profile, push settings, password (against the current one) or is_use "N". */
    private fun update(req: Req, user: JsonObject): JsonObject {
        val body = req.body
        if (body.has("password") && hash(req.s("current_password")) != user.s("password_hash")) return err("The current password is wrong.")
        if (body.has("password") && req.s("password").isBlank()) return err("Please enter a password.")
        if (body.has("nick_name")) checkNick(req.s("nick_name"), user)?.let { return it }
        if (body.has("password")) user.addProperty("password_hash", hash(req.s("password")))
        if (body.has("phone")) {
            val same = req.s("phone") == user.s("phone") && req.s("phone_locale") == user.s("phone_locale") && user.s("valid_phone") == "Y"
            val sent = Store.table("phone_codes").any { it.s("user_id") == user.s("id") && it.s("to") == req.s("phone_locale") + req.s("phone") }
            user.addProperty("valid_phone", if (same || sent) "Y" else "N")
        }
        for (key in listOf("nick_name", "img_url", "name", "phone", "phone_locale", "sns_id", "sns_cd", "is_push_like",
                "is_push_consult", "is_push_event", "is_use", "out_msg", "out_detail")) {
            if (body.has(key)) user.addProperty(key, req.s(key).trim())
        }
        return ok(arr(listOf(info(user))))
    }

    /** Another member's profile as ProfileOther reads it (the app's ModelUser). */
    private fun userInfo(req: Req): JsonObject {
        val user = live().firstOrNull { it.s("id") == req.s("target_user_id") } ?: return err("This member has left.")
        return ok(arr(listOf(obj("code" to "", "data" to "", "nick_name" to user.s("nick_name"), "comment" to user.s("comment"),
                "img_url" to user.s("img_url"), "board_count" to Reviews.live().count { it.s("user_id") == user.s("id") }.toString(),
                "follows" to "0", "following" to "0", "is_follow" to "0"))))
    }
}
