/*
 * Replacement for the app's servers (not reachable here): brings up, once per process, the Lambda
 * functions behind the invoker stand-in, the HTTP server and the chat server, on the addresses that
 * the app's settings point at (NetRetrofit, UtilChat).
 */
package backend

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory

object Servers {
    const val HTTP_PORT = 8080
    const val CHAT_PORT = 8001
    private var started = false

    @JvmStatic
    @Synchronized
    fun start() {
        if (started) return
        LambdaInvokerFactory.setBackend(LambdaServer())
        HttpFiles.start(HTTP_PORT)
        Chat.start(CHAT_PORT)
        started = true
    }
}
