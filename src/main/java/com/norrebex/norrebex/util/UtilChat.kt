/*
 * Connects this app to a socket.io chat server and relays what it sends. connect saves the
 * context, opens the socket and registers two listeners. When "connected" arrives, mHandler sends
 * a "room_list" request. Each "message" argument is pushed into UtilOb.chatMessageReceive. context
 * and mSocket are shared by all members, so connect must run before the handler fires. disconnect
 * sends "chat_exit", removes the listeners and drops the socket.
 */
package com.norrebex.norrebex.util

import android.content.Context
import android.os.Handler
import android.os.Message
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.viewmodel.ViewModelChat
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import org.json.JSONObject

object UtilChat {

    // 필요한 것들..
    var context: Context?  = null
    var mSocket: Socket? = null
    var viewModel: ViewModelChat?  = null

    // 채팅 서버 주소 (이 기기에서 도는 서버)
    var CHAT_URL = "http://127.0.0.1:"

    /* ----------------------------- 소켓 연결
   * 목적 :   채팅 서버에 연결한다.
   * 기능 :  소켓을 연결한다. (dev, qa 서버는 8000 포트, 그 외는 8001 포트)
   *
   * ----------------------------- */
    fun connect(context: Context){

        try {
            UtilChat.context = context

            mSocket =  IO.socket(CHAT_URL + (if (!Global.CONNECT_SERVER.equals("dev")
                    && !Global.CONNECT_SERVER.equals("qa")) "8001" else "8000"));

            mSocket?.connect();

            // 연결되었을 때 방 정보 요청
            mSocket?.on("connected", Emitter.Listener { data ->
                Util.Log("BKY_CHAT", "connectedListener")
                // The message carries no data; delivering it moves the request onto the looper
                // that mHandler was bound to when UtilChat was first initialised.
                mHandler.sendMessage(mHandler.obtainMessage())
            });

            // message 리시브하기..
            mSocket?.on("message", Emitter.Listener { args ->
                Util.Log("BKY_CHAT", "message : " + args.size.toString())
                for(item in args){
                    var json = item as JSONObject
                    Util.Log("BKY_CHAT", "item : " +  json)

                    // Each argument causes its own onNext, so one event carrying several objects
                    // reaches subscribers as several items.
                    UtilOb.chatMessageReceive.onNext(item)
                }

            })

        }  catch (e: Exception) {
            // Errors from building or opening the socket are only logged; callers get no signal
            // that connect failed.
            Util.Log("BKY_CHAT", "socket connect err.. " + e.toString())


        }

    }
    /* ----------------------------- 소켓 끊기
    * 목적 :   채팅 서버에 연결을 끊는다.
    *
    *
    * ----------------------------- */
    fun disconnect(context: Context){
        try {
            // This tells the server the user is leaving before the local listeners are removed.
            mSocket?.emit("chat_exit");
            mSocket?.on("chat_exit" , Emitter.Listener {
                mSocket?.disconnect()
                mSocket?.close()
                mSocket = null
            });
            // Removing these handlers stops room requests and message relays from a socket that is
            // shutting down.
            mSocket?.off("connected")
            mSocket?.off("room_list")
            mSocket?.off("message")


            mSocket?.disconnect();
            // Once this is null, every later mSocket?. call does nothing until connect runs again.
            mSocket = null
        }  catch (e: Exception) {

            Util.Log("BKY_CHAT", "socket disconnect err.. " + e.toString())

        }
    }



    /* -------------------------------  방 정보 요청
   * --------------------------------  */

    internal val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                // 방 정보를 요청한다.
                var jsonObject = JSONObject()
                jsonObject.put("type", "user")                     // 앱에서 구분자. (대문자,소문자 맞춤)
                jsonObject.put("u_id", Global.userInfo.id)
                jsonObject.put("nskey", Global.userInfo.nskey)
                // context!! throws if connect has never run; the catch below prints the error and
                // no room_list is sent.
                jsonObject.put("locale", Util.getLocale(context!!))         // 유저 언어

                mSocket?.emit("room_list", jsonObject);
                Util.Log("BKY_CHAT", "room_list send!!!!!!")


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
