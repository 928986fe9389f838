/*
 * Shows one chat room and lets the user send text or pictures over the shared socket held in
 * UtilChat. onCreate reads the room from the intent, builds ViewModelChat with its adapter, wires
 * the views and the live-message stream, then runs chatInit, which registers the chat_list handler
 * and asks for the first page. Paged history arrives on chat_list and is put at the top of the
 * list, while live messages from UtilOb.chatMessageReceive are appended at the bottom. The view
 * model's isLoading, last_id, limit and isListComplete are the paging state shared by getChatList,
 * the scroll listener and the chat_list handler. Pictures are uploaded over Retrofit first, and
 * only their returned paths are sent on the socket.
 */
package com.norrebex.norrebex.view.activity.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilChat
import com.norrebex.norrebex.util.UtilImage
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelChat
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter
import com.norrebex.norrebex.network.retro.NetRetrofit
import kotlinx.android.synthetic.main.activity_chat_detail.*
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class ChatDetail : ActivityMaster() {
    /**
     * Created in onCreate before initView, bindEvents or chatInit run, so the !! accesses
     * everywhere else rely on that order.
     */
    var viewModel: ViewModelChat? = null
    var layoutManager: LinearLayoutManager? = null
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * First fully visible row, refreshed on every scroll; RecyclerView gives -1 when no row is
     * fully visible, which also passes the near-the-top check.
     */
    var pastVisiblesItems = 0
    /**
     * Request code given to the album picker and matched in onActivityResult to recognise its
     * result.
     */
    val TYPE_ALBUM = 303
    var ispush = false

    /**
     * room_cd is what live messages and the unread count are matched against, and what onDestroy
     * sends with leave_room.
     */
    var room_id: String = ""
    var room_cd: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_detail)

        // A missing extra comes back as null, and assigning null to these non-null String fields
        // throws, so both extras must be present.
        room_id = intent.getStringExtra("room_id")
        room_cd = intent.getStringExtra("room_cd")
        ispush = intent.getBooleanExtra("ispush", false)

        Text(actionbar_title, intent.getStringExtra("name"))

        actionbar_left.setOnClickListener { finish() }

        viewModel = ViewModelChat(this)
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)
        initView()
        bindEvents()
        // When opened from a push, this screen opens the socket itself and closes it in onDestroy.
        // The first page is requested only after the first "room_list" arrives.
        if(ispush){
            UtilChat.connect(this)
            // Recount unread messages of the other rooms before loading this room's chat
            UtilChat.mSocket?.once("room_list"){
                Util.Log("BKY_CHAT", "room_list!!!!!  detail")
                // Example: other rooms with 3 and 5 unread and this room with 4 give a count of 8,
                // since this room's own count is left out.
                var count = 0
                val array = it[0] as JSONArray
                for (i in 0..array.length() - 1) {
                    var json = array[i] as JSONObject
                    Util.Log("BKY_CHAT", "... $json")
                    if(json.getString("room_cd") != room_cd)
                        count += json.getInt("no_read_count")
                }
                Global.userInfo.no_read_count = count
                Global.chatCountChange.set(true)
                Global.chatCountProfileChange.set(true)
                chatInit()
            }
        }
        else{
            chatInit()
        }
    }

    fun initView() {
        layoutManager = LinearLayoutManager(
            recycler_group_chat.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recycler_group_chat.layoutManager = layoutManager
        recycler_group_chat.adapter = viewModel!!.viewAdapter

        recycler_group_chat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Near the top: load older messages
                if (pastVisiblesItems < 2 ) {
                    // These checks stop a second request while one is in flight, stop paging once
                    // a short page has marked the end, and keep the listener from asking before
                    // the first page has arrived.
                    if (!viewModel!!.isLoading
                        && !viewModel!!.isListComplete
                        && viewModel!!.dataList.size != 0){
                        getChatList()
                    }
                }
            }
        })


        edittext_group_chat_message.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable){
                // The send button is enabled only while the field holds text; the click handler
                // still repeats the empty check.
                if(s.length > 0){
                    button_group_chat_send.isEnabled = true
                }
                else{
                    button_group_chat_send.isEnabled = false
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        // The text is only emitted; nothing is added to the list here, because the list grows only
        // through chat_list and chatMessageReceive.
        button_group_chat_send.setOnClickListener {
            var msg = edittext_group_chat_message.text.toString()
            if(msg.length == 0){
                return@setOnClickListener
            }

            var body = JSONObject()
            body.put("u_id", Global.userInfo.id)
            body.put("nskey", Global.userInfo.nskey)
            body.put("user_img", Global.userInfo.img_url)
            body.put("name", Global.userInfo.name)
            // Room id and code are read again from the intent; they hold the same values onCreate
            // stored in the fields.
            body.put("room_id", intent.getStringExtra("room_id") )
            body.put("room_cd", intent.getStringExtra("room_cd") )
            body.put("type", "text" )
            body.put("message", msg)
            UtilChat.mSocket?.emit("message",  body)

            // Clearing the field fires afterTextChanged with length 0, which disables the send
            // button again.
            edittext_group_chat_message.setText("")

        }

        button_group_chat_upload.setOnClickListener{
            // Opens the album picker with at most five selections; the result returns to
            // onActivityResult under TYPE_ALBUM.
            FishBun.with(this)
                .setImageAdapter(GlideAdapter())
                .setRequestCode(TYPE_ALBUM)
                .setMaxCount(5)
                .startAlbum()
        }

    }

    /**
     * Shares this screen's view model with UtilChat, registers the chat_list handler and only then
     * requests the first page, so the reply cannot arrive before a handler exists.
     */
    fun chatInit(){
        UtilChat.viewModel = viewModel
        UtilChat.mSocket?.on("chat_list") { args ->
            var data = args[0] as JSONObject

            Util.Log("BKY_CHAT", "data : $data")
            // The reply's options carry the cursor for the next older page and the page size, and
            // they overwrite the previous values on every reply.
            viewModel!!.last_id = data.getJSONObject("options").getString("last_id")
            viewModel!!.limit = data.getJSONObject("options").getInt("limit")
            val dataArray = data.getJSONArray("data")

            // Example: with limit 20, a reply of 13 rows marks the history complete and scrolling
            // stops asking; exactly 20 rows leaves it open, so one more request may come back
            // empty.
            if (dataArray.length() < viewModel!!.limit) {
                viewModel!!.isListComplete = true
            }

            // Older messages are gathered in their original order, then put at the top of the list
            val page = ArrayList<ModelChatRoomMessage>()
            for (i in 0..dataArray.length() - 1) {
                var detail_item = dataArray[i] as JSONObject
                Util.Log("BKY_CHAT", "detail_item : $detail_item")
                var cell_type = detail_item.getString("cell_type")
                // Date separator rows carry only a date, so the other fields stay empty and the
                // date fills the last constructor slot.
                if(cell_type == "cell-chat-date"){
                    val date = detail_item.getString("date")


                    val item = ModelChatRoomMessage("","","","","","","",date)
                    item.cell_type = cell_type
                    page.add(item)
                }
                else{
                    val room_id = detail_item.getString("room_id")
                    val user_id = detail_item.getString("user_id")
                    val message = detail_item.getString("message")
                    val url = detail_item.getString("url")
                    val created_at = detail_item.getString("created_at")
                    val user_img = detail_item.getString("user_img")
                    val name = detail_item.getString("name")
                    val ori_date = detail_item.getString("ori_date")

                    val item = ModelChatRoomMessage(room_id, user_id, message, url, created_at, user_img, name, ori_date)

                    item.cell_type = cell_type
                    page.add(item)
                }

            }
            // Socket callbacks do not run on the main thread, so the list, the adapter and the
            // RecyclerView are touched only inside runOnUiThread. The batch goes ahead of the
            // messages already shown.
            runOnUiThread {
                viewModel!!.dataList.addAll(0, page)
                viewModel!!.viewAdapter!!.notifyDataSetChanged()
                // On the first page the view jumps to the newest message at the bottom. On later
                // pages it scrolls to the row that was first before the insert, now at index
                // dataArray.length(): with 20 rows shown and 20 added, it scrolls to position 20.
                if (viewModel!!.dataList.size <= viewModel!!.limit)
                    recycler_group_chat.scrollToPosition(viewModel!!.dataList.size - 1)
                else
                    recycler_group_chat.scrollToPosition(dataArray.length())
                // isLoading is cleared only here, so no further page is requested until a
                // chat_list reply arrives.
                viewModel!!.isLoading = false
            }
        }
        getChatList()
    }
    /**
     * Listens for live messages for the life of the activity and appends the ones for this room at
     * the bottom.
     */
    fun bindEvents(){
        // bindToLifecycle ends the subscription with the activity, so no messages are added after
        // it is gone. Messages arrive on the socket's thread and are added on the main thread.
        UtilOb.chatMessageReceive.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe(object: Subscriber<Any>(){
                override fun onNext(json: Any) {
                    var data = (json as JSONObject).getJSONObject("data")
                    Util.Log("target detail : $data")
                    Util.Log("1 ; ${data.getString("room_cd")}")
                    Util.Log("2 ; $room_cd")
                    // The stream carries messages for every room; anything whose room_cd differs
                    // from this screen's is dropped.
                    if(data.getString("room_cd") != room_cd)
                        return

                    var cell_type = data.getString("cell_type")
                    if(cell_type == "cell-chat-date"){
                        val date = data.getString("date")


                        val item = ModelChatRoomMessage("","","","","","","",date)
                        item.cell_type = cell_type
                        // Live rows go at the end, opposite to paged history, which is inserted at
                        // index 0.
                        viewModel!!.dataList.add(item)
                    }
                    else{
                        val room_id = data.getString("room_id")
                        val user_id = data.getString("user_id")
                        val message = data.getString("message")
                        val url = data.getString("url")
                        val created_at = data.getString("created_at")
                        val user_img = data.getString("user_img")
                        val name = data.getString("name")
                        val ori_date = data.getString("ori_date")

                        val item = ModelChatRoomMessage(room_id, user_id, message, url, created_at, user_img, name, ori_date)

                        item.cell_type = cell_type
                        viewModel!!.dataList.add(item)
                    }

                    // onNext already runs on the main thread, so this block runs at once; it
                    // redraws and jumps to the newest row.
                    runOnUiThread {
                        viewModel!!.viewAdapter!!.notifyDataSetChanged()
                        recycler_group_chat.scrollToPosition(viewModel!!.dataList.size - 1)
                    }
                }
                override fun onCompleted() {
                }
                // Completion and errors are ignored; after onError this subscriber receives no
                // further messages.
                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * Asks for the page older than last_id; the reply is handled by the chat_list handler set in
     * chatInit, not here.
     */
    fun getChatList() {
        // isLoading stays true from here until the chat_list handler clears it, which keeps
        // requests from overlapping.
        if (viewModel!!.isLoading)
            return

        Util.Log("call getChatList / ${viewModel!!.last_id}")
        viewModel!!.isLoading = true
        val room_cd = intent.getStringExtra("room_cd")

        var body = JSONObject()
        body.put("u_id", Global.userInfo.id )
        body.put("nskey", Global.userInfo.nskey )
        body.put("last_id", viewModel!!.last_id)
        body.put("room_cd", room_cd)

        UtilChat.mSocket?.emit("chat_list",  body)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored.
        if (requestCode == TYPE_ALBUM && resultCode == Activity.RESULT_OK) {

            val dataUris = data!!.getStringArrayListExtra("intent_path")

            // Each picked image is handled on its own thread and sent as its own image message, so
            // several images may arrive in any order.
            for (i in 0..dataUris.size - 1) {
                val it_image = dataUris[i] as Uri
                val path = it_image.toString()
                // A background thread is needed because the Glide call below blocks on get() until
                // the bitmap is ready.
                Thread(Runnable {

                    // The image is scaled to fit within 1000x1000 before base64 encoding, which
                    // limits the upload size. A picture that fails to load is not sent.
                    val bitmap = try {
                        Glide.with(this@ChatDetail as Activity).asBitmap().load(path).into(1000, 1000).get()
                    } catch (e: Exception) {
                        return@Runnable
                    }
                    val base64 = UtilImage.bitmapToBase64String(bitmap)

                    val body = JsonObject();
                    body.addProperty("base64String", base64);
                    body.addProperty("server", Global.CONNECT_SERVER);

                    // enqueue runs the request asynchronously; Retrofit on Android delivers the
                    // callback on the main thread, which lets onFailure show a Toast.
                    NetRetrofit.connect().uploadImg(body).enqueue(object : retrofit2.Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                            var result = ""
                            // A response without a body (an error status) is handled as a failure.
                            var pathArray = (response?.body() ?: return onFailure(call, null)).getAsJsonArray("data")
                            // The returned paths are joined with commas: paths a.jpg and b.jpg
                            // give a.jpg,b.jpg.
                            for (item in pathArray){
                                if(result != ""){
                                    result += ","
                                }
                                result += item.asJsonObject.get("path").asString
                            }

                            var body = JSONObject()
                            body.put("u_id", Global.userInfo.id)
                            body.put("nskey", Global.userInfo.nskey)
                            body.put("user_img", Global.userInfo.img_url)
                            body.put("name", Global.userInfo.name)
                            body.put("room_id", intent.getStringExtra("room_id") )
                            body.put("room_cd", intent.getStringExtra("room_cd") )
                            // Same fields as a text message, except type is image and url carries
                            // the joined paths in place of message.
                            body.put("type", "image" )
                            body.put("url", result)

                            UtilChat.mSocket?.emit("message",  body)
                        }

                        // Also reached from onResponse when the body is null, with a null
                        // Throwable.
                        override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                            Util.Log("BKY", "err.. $t / ")
                            Toast.makeText(this@ChatDetail, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
                        }
                    })

                }).start()
            }

            viewModel!!.viewAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        var body = JSONObject()
        body.put("u_id", Global.userInfo.id )
        body.put("nskey", Global.userInfo.nskey )
        body.put("room_cd", room_cd)

        // Tells the server this user left the room, then removes the chat_list handler so later
        // replies on the shared socket no longer reach this finished activity.
        UtilChat.mSocket?.emit("leave_room",  body)
        UtilChat.mSocket?.off("chat_list")
        if(ispush)
            UtilChat.disconnect(this)
    }

}
