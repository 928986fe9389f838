/*
 * Lists chat rooms received over the shared UtilChat socket. A "room_list" socket event pushes its
 * JSONArray into the view model's roomListReceive; bindEvents moves it to the main thread, and
 * setRoomList rebuilds the adapter's data, shows or hides the empty text, stops the refresh
 * spinner and publishes the summed unread count through Global. Pull to refresh and coming back to
 * the screen ask for the list again, reconnecting when there is no socket, and onDestroy removes
 * the listener and disconnects.
 */
package com.norrebex.norrebex.view.activity.chat

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelChatRoom
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilChat
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelChat
import kotlinx.android.synthetic.main.activity_chat_main.*
import org.json.JSONArray
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

/**
 * 기능 : 채팅방 목록. 소켓 연결 후 "room_list" 로 받은 방을 보여주고, 안읽은 메시지 수를 다시 계산한다
 */
class ChatMain : ActivityMaster() {

    var viewModel: ViewModelChat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_main)

        viewModel = ViewModelChat(this)
        // The adapter wraps the view model's dataList, so setRoomList changes that list in place
        // and notifies; it has to exist before initView hands it to the RecyclerView.
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, R.layout.list_item_group_channel)

        initView()
        bindEvents()
        // Called after bindEvents, so the subscription is in place before the socket can deliver a
        // list.
        connectChat()
    }

    fun initView() {
        actionbar_left.setOnClickListener { finish() }

        list_chat_room.layoutManager = LinearLayoutManager(this)
        list_chat_room.adapter = viewModel!!.viewAdapter

        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            requestRoomList()
        })
    }

    /**
     * bindToLifecycle ends the subscription with the activity, so a late socket event does not
     * reach views of a destroyed screen.
     */
    fun bindEvents() {
        // 소켓 스레드에서 받은 방 목록을 UI 스레드에서 반영
        viewModel!!.roomListReceive
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<JSONArray>())
            .subscribe { array -> setRoomList(array) }
    }

    /**
     * 기능 : 채팅 서버 연결 후 방 목록 수신 등록 (연결되면 UtilChat 이 room_list 를 요청)
     */
    fun connectChat() {
        UtilChat.connect(this)
        // The listener runs on the socket's thread, so it only forwards into roomListReceive;
        // views are touched after observeOn in bindEvents.
        UtilChat.mSocket?.on("room_list") { args ->
            Util.Log("BKY_CHAT", "room_list!!!!!  main")
            // An empty payload or one that is not a JSONArray is dropped without a log or a
            // refresh.
            if (args.isNotEmpty() && args[0] is JSONArray)
                viewModel?.roomListReceive?.onNext(args[0] as JSONArray)
        }
    }

    /**
     * 기능 : 방 목록 다시 요청 (소켓이 닫혀 있으면 다시 연결)
     */
    fun requestRoomList() {
        if (UtilChat.mSocket == null) {
            connectChat()
        } else {
            // With a socket present, an empty message is posted to UtilChat.mHandler instead of
            // reconnecting.
            UtilChat.mHandler.sendMessage(UtilChat.mHandler.obtainMessage())
        }
    }

    /**
     * 기능 : 방 목록 표시 + 전체 안읽은 메시지 수 갱신
     */
    fun setRoomList(array: JSONArray) {
        // The list is rebuilt from scratch, so rooms missing from the new array disappear from the
        // screen.
        viewModel!!.dataList.clear()
        var count = 0
        for (i in 0 until array.length()) {
            // Each element has to be a JSONObject; any other type throws ClassCastException here.
            val json = array.get(i) as JSONObject
            // optString gives "" for a missing key and the unread count falls back to 0.
            val item = ModelChatRoom(
                json.optString("room_id"),
                json.optString("room_cd"),
                json.optString("biz_name"),
                json.optString("biz_logo"),
                json.optString("last_message"),
                json.optString("date"),
                json.optInt("no_read_count", 0)
            )
            // Example: rooms with 2, 0 and 5 unread messages give a count of 7.
            count += item.no_read_count
            viewModel!!.dataList.add(item)
        }
        viewModel!!.viewAdapter!!.notifyDataSetChanged()
        text_empty.visibility = if (viewModel!!.dataList.isEmpty()) View.VISIBLE else View.GONE
        // Only this method clears the swipe spinner, so it keeps spinning until a list arrives.
        swipe.isRefreshing = false

        // Each set(true) emits even when the value is already true, so both listeners hear of
        // every new total.
        Global.userInfo.no_read_count = count
        Global.chatCountChange.set(true)
        Global.chatCountProfileChange.set(true)
    }

    // 채팅방에서 돌아오면 마지막 메시지 / 안읽은 수 갱신
    override fun onRestart() {
        super.onRestart()
        requestRoomList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before disconnecting, so room_list events stop reaching this
        // activity's view model.
        UtilChat.mSocket?.off("room_list")
        UtilChat.disconnect(this)
    }
}
