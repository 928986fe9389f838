/*
 * Shows one offer's detail screen: a header, content images, a like toggle, action buttons,
 * related offers and a review summary, from which the user can book, chat, write reviews or browse
 * them. onCreate reads the id extras, builds the view model and loading dialog, wires the static
 * views and subscribes to the view model's dataChange stream, and only then requests the detail
 * data. The header may be drawn earlier from an item held in UtilOb. Each successful refresh takes
 * the first element of dataList and fills the rest of the screen, keeping the review and related
 * lists in separate ViewModelExploreDetail instances hung off the main one. A review written in
 * ExploreReviewWrite comes back through onActivityResult, which updates the list and the averaged
 * rate in the view model options without a new request, while UtilOb carries joined-state and the
 * changed item across screens.
 */
package com.norrebex.norrebex.view.activity.explore

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PixelFormat
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelExploreReview
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelRevantOffer
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewLight
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.view.activity.chat.ChatDetail
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelExploreDetail
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import rx.functions.Action1

/**
 * Activity for a single offer; its lists, counters and chat room data live in viewModel and its
 * options JSON, and most listeners are attached only once the detail response arrives.
 */
class ExploreDetail : ActivityMaster() {

    /**
     * Numeric form of the "id" extra, compared with UtilOb.join_id in onResume to decide whether
     * the joined layout is forced on.
     */
    var item_id = 0
    /**
     * Numeric form of the "event_parent_id" extra; the value 124 switches the action bar title and
     * the chat-now label, and it is passed to changeLike.
     */
    var event_parent_id = 0
    var viewModel: ViewModelExploreDetail? = null
    var loadingDialog: DialogLoading? = null
    /**
     * Request code for ExploreReviewWrite; onActivityResult only updates reviews when this code
     * comes back with RESULT_OK.
     */
    var REQUEST_CODE_REVIEW: Int = 100
    var isChat: String = ""
    /**
     * bizId, bizName and bizLogo are filled by setHeaderData and forwarded as extras when the full
     * review list is opened.
     */
    var bizId: String = ""
    var bizName: String = ""
    var bizLogo: String = ""
    /**
     * Joined flag as the string "0" or "1", taken from item.is_join_event after loading and forced
     * to "1" in onResume; it is passed on to ExploreReview.
     */
    var is_redeem : String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_detail)

        // The raw string extra is sent to analytics before it is parsed, so the event is recorded
        // even if the toInt calls below throw.
        googleSendEvent("view_event_detail", intent.getStringExtra("id"))

        // Both extras must be present and numeric: a missing extra or non-digit text makes toInt
        // throw and the activity fails to start.
        item_id = intent.getStringExtra("id").toInt()
        event_parent_id = intent.getStringExtra("event_parent_id").toInt()
        Util.Log("item_id : " + item_id)
        Util.Log("event_parent_id : " + event_parent_id)
        // The view model and dialog must exist before bindEvents, which dereferences viewModel
        // with !!, and before the detail request below.
        viewModel = ViewModelExploreDetail(this)
        loadingDialog = DialogLoading(this)
        initView()
        shareView()
        // The dataChange subscription is made here, before getDetailData is called, so the
        // response produced by that call reaches the handler.
        bindEvents()

        try {
            // A list screen can leave the tapped item in UtilOb so the header shows before the
            // network answer. If the cast fails, the id is reset to -1, which lets bindEvents draw
            // the header from the loaded item instead.
            if (UtilOb.viewReviewItemId != -1) {
                setHeaderData(UtilOb.viewReviewItem as ModelExplore)
            }
        } catch (e: Exception) {
            UtilOb.viewReviewItemId = -1
        }

        // The extras go to the view model as their original strings; its result arrives through
        // dataChange and is handled in bindEvents.
        viewModel!!.getDetailData(intent.getStringExtra("id"), intent.getStringExtra("event_parent_id"))
    }

    /**
     * Fills the header from one item and replaces the listeners on the hospital, redeem, chat and
     * chat-now buttons. It can be called from onCreate with the UtilOb item or from bindEvents
     * with the loaded item, and each call rebinds the buttons to the item passed in.
     */
    fun setHeaderData(item: ModelExplore) {
        // 본문 타이틀(Subject), 업체명, 업체로고
        findViewById<TextViewBold>(R.id.subject).text = item.subject
        // is_chat is read from the item's biz JSON, and an absent key gives an empty string.
        isChat = item.biz.get("is_chat")?.asString ?: ""
        bizId = item.biz_id
        bizName = item.biz_name

        // An empty or null logo falls back to the "biz_img" entry of Global.default_img, both for
        // the value kept for later use and for the image shown below.
        if(item.logo_img.isNullOrEmpty() ){
            bizLogo =  Global.default_img.get("biz_img").toString()
        }
        else {
            bizLogo =  item.logo_img
        }

        if(item.logo_img.isNullOrEmpty() ){
            Util.setUrlImg(this, findViewById<RoundedImageView>(R.id.logo_img), Global.default_img.get("biz_img") as String)
        }
        else {
            Util.setUrlImg(this, findViewById<RoundedImageView>(R.id.logo_img), item.logo_img)
        }

        findViewById<TextViewRegular>(R.id.biz_name).text  = item.biz_name

        // Text is given the view and value; the prices come from the item's cost field joined with
        // ori_cost or sale_cost, and the original price is struck through by adding
        // STRIKE_THRU_TEXT_FLAG to the existing paint flags.
        Text(findViewById<TextViewBold>(R.id.text_per_price), item.discount)
        Text(findViewById<TextViewLight>(R.id.text_ori_price), item.cost + item.ori_cost)
        findViewById<TextViewLight>(R.id.text_ori_price).paintFlags = findViewById<TextViewLight>(R.id.text_ori_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        Text(findViewById<TextViewBold>(R.id.text_sale_price), item.cost + item.sale_cost)
        Text(findViewById<TextViewLight>(R.id.text_price_cd), "(" + item.cost_cd + ")")
        Text(findViewById<TextViewLight>(R.id.text_date), item.start_dt + " ~ " + item.end_dt)
        Text(findViewById<TextViewLight>(R.id.text_target), item.targets)
        Text(findViewById<TextViewLight>(R.id.text_effect), item.side_effect)

        // 병원으로 이동
        findViewById<LinearLayout>(R.id.btn_arrow_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // For biz_id "33" the arrow does nothing; every other business opens Hospital with
                // its id and name.
                if(item.biz_id.equals("33"))
                    return

                val intent = Intent(this@ExploreDetail, Hospital::class.java)
                intent.putExtra("biz_id", item.biz_id)
                intent.putExtra("biz_name", item.biz_name)
                Util.startActivity(this@ExploreDetail, intent, "right")
            }
        })

        // 예약하기
        findViewById<LinearLayout>(R.id.btn_redeem).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A failed login check records a separate analytics event and stops, so
                    // ExploreSubmit is only opened for logged-in users.
                    if (Util.loginCheck(this@ExploreDetail) == false) {
                        adjustSendEvent("view_event_detail_no_login")
                        return
                    }

                    adjustSendEvent("view_event_submit")

                    val i = Intent(this@ExploreDetail, ExploreSubmit::class.java)
                    i.putExtra("id", item.id)
                    i.putExtra("event_parent_id", item.event_parent_id)

                    //title
                    i.putExtra("title", getString(R.string.contact_information))

                    // is_chat is added only when the biz JSON has that key, so ExploreSubmit gets
                    // no extra at all, rather than an empty one, when it is missing.
                    if(item.biz.get("is_chat") != null)
                    {
                        i.putExtra("is_chat", item.biz.get("is_chat").asString)
                    }

                    startActivity(i)
                }
            })

            // Each hint line joins two strings, with the second shown in bold through
            // Util.makeStringBold.
            findViewById<TextViewLight>(R.id.text_under_chat).text = Util.makeStringBold(baseContext.getString(R.string.have_a_free), baseContext.getString(R.string.free_chat))
            findViewById<TextViewLight>(R.id.text_under_redeem).text = Util.makeStringBold(baseContext.getString(R.string.sign_up_for), baseContext.getString(R.string.make_an_appointment))

            // 채팅 신청
            findViewById<LinearLayout>(R.id.btn_chat).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (Util.loginCheck(this@ExploreDetail) == false) { return }

                    val i = Intent(this@ExploreDetail, ExploreSubmit::class.java)

                    //title
                    i.putExtra("title", getString(R.string.contact_information))
                    i.putExtra("id", item.id)
                    i.putExtra("event_parent_id", item.event_parent_id)

                    if(item.biz.get("is_chat") != null)
                    {
                        i.putExtra("is_chat", item.biz.get("is_chat").asString)
                    }

                    startActivity(i)

                }
            })

            // 채팅 이동하기
            findViewById<LinearLayout>(R.id.btn_chat_now).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (Util.loginCheck(this@ExploreDetail) == false) { return }

                    // Room id, code and name come from the detail response's options. Missing keys
                    // yield null extras, because the chain is null-safe down to asString.
                    val i = Intent(this@ExploreDetail, ChatDetail::class.java)

                    i.putExtra("room_id", viewModel?.options?.get("room_id")?.asString)
                    i.putExtra("room_cd", viewModel?.options?.get("room_cd")?.asString)
                    i.putExtra("name", viewModel?.options?.get("name")?.asString)
                    i.putExtra("ispush", true)
                    startActivity(i)
                }
            })
        }

        /**
         * Sets the action bar title from event_parent_id, where 124 gets the price-quote title and
         * every other value gets the special-offer title, and makes the left action bar button
         * close the screen.
         */
        fun initView()
        {
            adjustSendEvent("view_event_detail")

            if (event_parent_id == 124){
                Text(findViewById<TextViewBold>(R.id.actionbar_title), getString(R.string.get_a_price_quote))
            }
            else
            {
                Text(findViewById<TextViewBold>(R.id.actionbar_title), getString(R.string.special_offer))
            }

            findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    finish()
                }
            })
        }

        fun bindEvents()
        {

            // bindToLifecycle ties the subscription to the activity's lifecycle, so emissions
            // after it ends are not delivered. Only true values are handled, and every failure
            // path inside ends with a toast and finish.
            viewModel!!.dataChange.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
                override fun call(isRefresh: Boolean?) {
                    if (isRefresh!!) {
                        val msg = viewModel!!.result as ModelNetworkMsg
                        try {
                            // "0000" is the only success code. Any other code shows the server
                            // message and closes the screen, and any exception thrown while
                            // building the screen shows "Err -1" and closes it.
                            if (msg.code.equals("0000")) {
                                // An empty dataList leaves the screen as it was drawn so far,
                                // without the like button, images or lists.
                                if (viewModel!!.dataList.size == 0) return

                                val item = viewModel!!.dataList.get(0) as ModelExplore

                                // The like button is shown and bound only once an item exists, and
                                // it toggles the same item object that onBackPressed later
                                // publishes.
                                findViewById<LinearLayout>(R.id.actionbar_right).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.actionbar_right).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (Util.loginCheck(this@ExploreDetail) == false) { return }

                                        // The like request is sent, and the icon and item state
                                        // are flipped at once without waiting for a response. It
                                        // runs through its own view model, so its answer leaves
                                        // the detail's options (room, review data) as they are.
                                        ViewModelExploreDetail(this@ExploreDetail).changeLike(item.id, event_parent_id)
                                        if(item.is_like.equals("0")) {

                                            findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.btn_heart)
                                            item.is_like = "1"
                                        }
                                        else {

                                            findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.btn_heart_n)
                                            item.is_like = "0"
                                        }

                                    }
                                })

                                // The heart icon starts from the loaded is_like, where "0" means
                                // the outline icon and anything else means the filled icon.
                                if(item.is_like.equals("0"))
                                    findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.btn_heart_n)
                                else
                                    findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.btn_heart)

                                // The header is drawn from the loaded item only when onCreate did
                                // not already draw it from UtilOb.
                                if (UtilOb.viewReviewItemId == -1) {
                                    setHeaderData(item)
                                }

                                //content_imgs
                                if (item.content_imgs.size() > 0) {
                                    // The window is switched to a 32-bit pixel format before the
                                    // decoded bitmaps are added.
                                    window.setFormat(PixelFormat.RGBA_8888)
                                    for (contentimg in item.content_imgs) {

                                        // Each content image gets its own AsyncTask. Download and
                                        // slicing happen off the main thread, and the ImageViews
                                        // are added in onPostExecute on the main thread as each
                                        // task completes.
                                        object : AsyncTask<Void, Void, Any?>() {
                                            override fun doInBackground(vararg params: Void?): Any {
                                                var item_width = 0
                                                if (Global.display != null) {
                                                    // The target size is 60 percent of the display
                                                    // width, for example 1080 pixels gives 648. If
                                                    // Global.display is null, the size stays 0.
                                                    item_width = (Global.display?.width!!.toDouble() * 0.6).toInt()
                                                }
                                                // Glide's get() blocks until the bitmap is loaded,
                                                // which is why this runs in doInBackground. The
                                                // bitmap is requested as a square of item_width
                                                // pixels. An image that fails to load is skipped.
                                                val theBitmap = try {
                                                    Glide.with(this@ExploreDetail).asBitmap().load(contentimg.asJsonObject.get("img_url").asString).into(item_width, item_width).get()
                                                } catch (e: Exception) {
                                                    // An empty list is returned, so onPostExecute adds
                                                    // nothing for this image.
                                                    return ArrayList<Bitmap>()
                                                }

                                                // 높이가 긴 이미지는 1000px 단위로 잘라서 표시
                                                val splitedBItmap = ArrayList<Bitmap>()
                                                // Tall bitmaps are cut into 1000-pixel strips. For a
                                                // height of 2500, count is 3 and the strips start at
                                                // y 0, 1000 and 2000 with heights 1000, 1000 and
                                                // 500. A height of exactly 1000 is not cut.
                                                if (theBitmap.height > 1000) {
                                                    var yOffset = 0
                                                    val count = (theBitmap.height / 1000) + 1
                                                    Util.Log("state 3")

                                                    for (i in 1..count) {
                                                        yOffset = (i - 1) * 1000
                                                        val width = theBitmap.width
                                                        val height: Int = if (i == count) {
                                                            theBitmap.height - ((count - 1) * 1000)
                                                        } else {
                                                            1000
                                                        }
                                                        // A height that is an exact multiple of 1000 leaves an empty last slice.
                                                        if (height > 0) splitedBItmap.add(Bitmap.createBitmap(theBitmap, 0, yOffset, width, height))
                                                    }
                                                } else {
                                                    splitedBItmap.add(theBitmap)
                                                }

                                                return splitedBItmap
                                            }

                                            override fun onPostExecute(slices: Any?) {
                                                // The first strip added dismisses and clears the
                                                // loading dialog, and later calls do nothing because
                                                // the field is null.
                                                for (bitmap in slices as ArrayList<Bitmap>) {
                                                    val iv = ImageView(this@ExploreDetail)
                                                    iv.adjustViewBounds = true
                                                    iv.setImageBitmap(bitmap)
                                                    findViewById<LinearLayout>(R.id.content_imgs).addView(iv)
                                                    Util.Log("state 5")
                                                    loadingDialog?.dismiss()
                                                    loadingDialog = null
                                                }
                                            }
                                        }.execute()
                                    }

                                }

                                // view_type "2" hides the redeem panels, chat button and
                                // recommendation block and relabels the redeem button. If the user
                                // has already joined, chat-now replaces redeem, with the
                                // consultation label when event_parent_id is 124.
                                if (item.view_type.equals("2")) {
                                    findViewById<LinearLayout>(R.id.view_redeen_off).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.view_redeen_on).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.btn_chat).visibility = View.GONE
                                   findViewById<LinearLayout>(R.id.recommand_layout).visibility = View.GONE
                                    findViewById<TextViewBold>(R.id.text_redeem).text = getString(R.string.continue_a)

                                    if(item.is_join_event.equals("1")) {
                                        findViewById<LinearLayout>(R.id.btn_redeem).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.btn_chat_now).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.btn_chat_now).visibility = View.VISIBLE
                                    }

                                    if (event_parent_id == 124) {
                                        Text(findViewById<TextViewBold>(R.id.text_chat_now), getString(R.string.start_your_consulation))
                                    }

                                }
                                else {
                                    // For other view types, is_join_event "1" shows the joined
                                    // panel and chat-now, and any other value shows the not-joined
                                    // panel with the chat and redeem buttons.
                                    if(item.is_join_event.equals("1")) {
                                        findViewById<LinearLayout>(R.id.view_redeen_off).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.view_redeen_on).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.btn_chat_now).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.btn_chat).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.btn_redeem).visibility = View.GONE
                                    }
                                    else {
                                        findViewById<LinearLayout>(R.id.view_redeen_off).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.view_redeen_on).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.btn_chat_now).visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.btn_chat).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(R.id.btn_redeem).visibility = View.VISIBLE
                                    }
                                }

                                // A fresh ViewModelExploreDetail serves only as the holder of the
                                // related-offer list and its adapter.
                                viewModel!!.viewModelRelevant = ViewModelExploreDetail(this@ExploreDetail)
                                // Each JSON element of relevants and, later, of review is parsed
                                // into its model with this Gson, which reads dates in the given
                                // pattern.
                                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                for (relevants in item.relevants) {
                                    viewModel!!.viewModelRelevant!!.dataList.add(gson.fromJson(relevants, ModelRevantOffer::class.java))
                                }

                                viewModel!!.viewModelRelevant!!.viewAdapter = AdapterDataListMaster(this@ExploreDetail, viewModel!!.viewModelRelevant, viewModel!!.viewModelRelevant!!.dataList, -1, R.layout.listitem_explore_detail_relevant)
                                // Related offers scroll horizontally, using the RecyclerView's own
                                // context for the layout manager.
                                findViewById<RecyclerView>(R.id.relevant).layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.relevant).context, LinearLayoutManager.HORIZONTAL, false)
                                findViewById<RecyclerView>(R.id.relevant).adapter = viewModel!!.viewModelRelevant!!.viewAdapter
                                viewModel!!.viewModelRelevant!!.viewAdapter!!.notifyDataSetChanged()

                                // 리뷰 쓰기 이동
                                findViewById<TextViewBold>(R.id.btn_review_write).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        if (Util.loginCheck(this@ExploreDetail) == false) { return }

                                        val i = Intent(this@ExploreDetail, ExploreReviewWrite::class.java)
                                        i.putExtra("id", item.id)
                                        i.putExtra("event_parent_id", item.event_parent_id)
                                        startActivityForResult(i, REQUEST_CODE_REVIEW)

                                    }
                                })

                                // Saved so the review-list button, and onResume, can pass the
                                // current joined state.
                                is_redeem = item.is_join_event

                                // 리뷰 모두보기
                                findViewById<TextViewBold>(R.id.btn_review_more).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View?) {
                                        val i = Intent(this@ExploreDetail, ExploreReview::class.java)
                                        i.putExtra("id", item.id)
                                        i.putExtra("event_parent_id", item.event_parent_id)
                                        i.putExtra("biz_id", bizId)
                                        i.putExtra("biz_name", bizName)
                                        i.putExtra("biz_logo", bizLogo)
                                        i.putExtra("is_redeem", is_redeem)
                                        startActivity(i)

                                    }
                                })


                                // With no reviews, the empty layout itself opens the review writer
                                // and the handler returns early. This leaves viewModelReview unset
                                // and skips setExploreReview, which dereferences that adapter with
                                // !!.
                                if (viewModel?.options?.get("review_count")?.asInt == 0) {
                                    findViewById<LinearLayout>(R.id.layout_review_on).visibility = View.GONE
                                    findViewById<TextViewBold>(R.id.btn_review_write).visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.layout_review_off).visibility = View.VISIBLE

                                    findViewById<LinearLayout>(R.id.layout_review_off).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            if (Util.loginCheck(this@ExploreDetail) == false) { return }

                                            val i = Intent(this@ExploreDetail, ExploreReviewWrite::class.java)
                                            i.putExtra("id", item.id)
                                            i.putExtra("event_parent_id", item.event_parent_id)
                                            startActivityForResult(i, REQUEST_CODE_REVIEW)
                                        }
                                    })

                                    return
                                }

                                findViewById<LinearLayout>(R.id.layout_review_on).visibility = View.VISIBLE
                                findViewById<TextViewBold>(R.id.btn_review_write).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.layout_review_off).visibility = View.GONE
                                // The review preview lives in its own view model. onActivityResult
                                // adds to this list, and setExploreReview refreshes its adapter.
                                viewModel!!.viewModelReview = ViewModelExploreDetail(this@ExploreDetail)
                                for (review in item.review) {
                                    viewModel!!.viewModelReview!!.dataList.add(gson.fromJson(review, ModelExploreReview::class.java))
                                }
                                viewModel!!.viewModelReview!!.viewAdapter = AdapterDataListMaster(this@ExploreDetail, viewModel!!.viewModelReview, viewModel!!.viewModelReview!!.dataList, -1, R.layout.listitem_explore_review)
                                findViewById<RecyclerView>(R.id.list_review).layoutManager = LinearLayoutManager(this@ExploreDetail)
                                findViewById<RecyclerView>(R.id.list_review).adapter = viewModel!!.viewModelReview!!.viewAdapter
                                setExploreReview()
                            } else {
                                Util.Toast(this@ExploreDetail, msg.msg)
                                finish()
                            }
                        } catch (e: Exception) {
                            Util.Toast(this@ExploreDetail, "Err -1")
                            finish()
                        }
                    }
                }
            })
        }

        /**
         * Acts only on RESULT_OK for REQUEST_CODE_REVIEW and updates the screen locally from the
         * returned "msg" and "rate" extras, without reloading the detail.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            when (resultCode) {

                Activity.RESULT_OK -> {
                    when (requestCode) {
                        REQUEST_CODE_REVIEW -> {
                            // When no review list exists yet, as in the zero-review case above, it
                            // is created here and the review layouts are switched on, so the steps
                            // below have a list and an adapter to use.
                            if(viewModel?.viewModelReview?.dataList?.size == null || viewModel?.viewModelReview?.dataList?.size == 0) {
                                viewModel!!.viewModelReview = ViewModelExploreDetail(this@ExploreDetail)
                                viewModel!!.viewModelReview!!.viewAdapter = AdapterDataListMaster(this@ExploreDetail, viewModel!!.viewModelReview, viewModel!!.viewModelReview!!.dataList, -1, R.layout.listitem_explore_review)
                                findViewById<RecyclerView>(R.id.list_review).layoutManager = LinearLayoutManager(this@ExploreDetail)
                                findViewById<RecyclerView>(R.id.list_review).adapter = viewModel!!.viewModelReview!!.viewAdapter
                                findViewById<LinearLayout>(R.id.layout_review_on).visibility = View.VISIBLE
                                findViewById<TextViewBold>(R.id.btn_review_write).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.layout_review_off).visibility = View.GONE

                            }

                            // The new review is put first, built from the returned message, the
                            // user's nickname, the rate as a string and "NOW". A missing rate
                            // gives 0.0.
                            viewModel?.viewModelReview?.dataList?.add(0, ModelExploreReview(data?.getStringExtra("msg").toString(), Global.userInfo.nick_name, data?.getFloatExtra("rate", 0F).toString(), "", "", "NOW","0"))

                            // Only one review is dropped from the end, so a preview of 3 stays at
                            // 3 after the insert.
                            if (viewModel?.viewModelReview?.dataList?.size!! > 3) {
                                viewModel?.viewModelReview?.dataList?.removeAt(viewModel?.viewModelReview?.dataList!!.size - 1)
                            }

                            // 새 리뷰를 반영해 평균 평점과 리뷰 수를 다시 계산
                            val prvTot = viewModel?.options?.get("rate")?.asFloat!! * viewModel?.options?.get("review_count")?.asInt!!
                            // The new average is rebuilt from the old one. For a rate of 4.0 over
                            // 3 reviews and a new rate of 5, prvTot is 12, div is 17 and
                            // curReviews is 4, so the rating bar shows 4.25.
                            val curTot = data?.getFloatExtra("rate", 0F)!!
                            val div = prvTot + curTot
                            var curReviews = viewModel?.options?.get("review_count")?.asInt!!
                            // The count is written back as a string, which asInt in
                            // setExploreReview and the check in bindEvents still read as a number.
                            viewModel?.options?.asJsonObject!!.addProperty("review_count", (++curReviews).toString())
                            findViewById<RatingBar>(R.id.ratingbar).rating = div / curReviews
                            var s = (div / curReviews).toString()
                            // The text kept for display is cut to three characters, so 4.25 is
                            // stored as "4.2" and 5.0 stays "5.0".
                            if (s.length > 2) {
                                s = s.substring(0, 3)
                            }
                            viewModel?.options?.asJsonObject!!.addProperty("rate", s)
                            setExploreReview()
                        }
                    }
                }
            }
        }

        @SuppressLint("StringFormatInvalid")
        fun setExploreReview() {
            Text(findViewById<TextViewBold>(R.id.text_review_rate), viewModel?.options?.get("rate")?.asString)
            Text(findViewById<TextViewRegular>(R.id.text_review_count), viewModel?.options?.get("review_count")?.asString)
            val ratingLabel = if (viewModel?.options?.get("review_count")?.asInt!! > 1) {
                getString(R.string.ratings)
            } else {
                getString(R.string.rating)
            }
            Text(findViewById<TextViewRegular>(R.id.text_review_count_ratings), ratingLabel)

            val reviewMore: String
            reviewMore = if (viewModel?.options?.get("review_count")?.asInt!! > 1) {
                // The count string is formatted into the show-all text, for example a count of 4
                // fills the show_all_reviews pattern with "4".
                baseContext.getString(R.string.show_all_reviews, viewModel?.options?.get("review_count")?.asString)
            } else {
                baseContext.getString(R.string.show_all_review, viewModel?.options?.get("review_count")?.asString)
            }
            Text(findViewById<TextViewBold>(R.id.btn_review_more), reviewMore)
            findViewById<RatingBar>(R.id.ratingbar).rating = viewModel?.options?.get("rate")?.asFloat!!

            viewModel!!.viewModelReview!!.viewAdapter!!.notifyDataSetChanged()
        }

        /**
         * This runs on every resume, including the first, before the detail response arrives.
         */
        override fun onResume(){
            super.onResume()
            // When UtilOb.join_id matches this item, the joined layout is shown. Chat-now then opens
            // the room held in UtilOb rather than the room in the view model options.
            if(UtilOb.join_id == item_id) {
                findViewById<LinearLayout>(R.id.view_redeen_off).visibility = View.GONE
                findViewById<LinearLayout>(R.id.view_redeen_on).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_chat_now).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_chat).visibility = View.GONE
                findViewById<LinearLayout>(R.id.btn_redeem).visibility = View.GONE
                // The review list screen then receives "1" as is_redeem.
                is_redeem = "1"

                findViewById<LinearLayout>(R.id.btn_chat_now).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val i = Intent(this@ExploreDetail, ChatDetail::class.java)
                        i.putExtra("room_id", UtilOb.room_id)
                        i.putExtra("room_cd", UtilOb.room_cd)
                        i.putExtra("name", UtilOb.name)
                        i.putExtra("ispush", true)
                        startActivity(i)
                    }
                })
            }
        }
    /**
     * Leaving by back resets UtilOb.viewReviewItemId, so the next detail screen does not reuse
     * this header. It publishes the possibly like-toggled item on eventItemChange for other
     * screens and removes the content image views.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        loadingDialog?.dismiss()

        UtilOb.viewReviewItemId = -1
        if(viewModel!!.dataList.size != 0) {

            // The same object the like button changed is published, so listeners receive its
            // current is_like.
            UtilOb.eventItemChange.onNext(viewModel!!.dataList.get(0))
        }

        findViewById<LinearLayout>(R.id.content_imgs).removeAllViews()
    }
    override fun onDestroy() {
        super.onDestroy()

        // Dismissing here covers exits other than back, so the loading dialog is not left showing
        // after the activity is destroyed.
        loadingDialog?.dismiss()

    }

    fun shareView() {
    }
}
