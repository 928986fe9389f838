/*
 * Shows one review with its comment thread and lets the user like, bookmark, reply, unlock its
 * hidden info block and open its menu. The page loads the review and its comments through a
 * ViewModelReview. Results come back on its observables, which bindEvents subscribes to before the
 * loads start. A new comment is put into viewModel.dataList and shown at once. The comment is then
 * sent to the server, and the dataChangeComment subscriber either gives it its server id or
 * removes it again. viewModel.commentParent (-1 when not replying) and commenctInsertPosition link
 * the posting code to that subscriber. finish() publishes the item through
 * UtilOb.reviewItemChange.
 */
package com.norrebex.norrebex.view.activity.review

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelComment
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelReviewItem
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.view.activity.ProfileOther
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogReviewDot
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_review_detail.*

class ReviewDetail : ActivityMaster() {

    // List index where the last reply was inserted; the dataChangeComment subscriber reads it to
    // fix up or remove that row, and btn_post scrolls to it.
    var commenctInsertPosition = 0
    // Created in onCreate before initView, which dereferences it with !!; it owns the comment
    // list, the reply target and the loaded review.
    var viewModel : ViewModelReview? = null
    var context : Context? = null

    // Scratch values refreshed on every scroll event to decide whether the next comment page
    // should load.
    var visibleItemCount : Int = 0
    var pastVisiblesItems : Int = 0
    var totalItemCount : Int = 0

    var layoutManager : LinearLayoutManager? = null
    // Review id from the "id" extra, used for every load and post on this page.
    var detail_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_detail)

        viewModel = ViewModelReview(this)
        context = this

        detail_id = intent.getStringExtra("id")
        if(detail_id == null) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // initView must run first because it creates the adapter that the bindEvents subscribers
        // notify.
        initView()
        bindEvents()

        // Requests the first comment page; the scroll listener calls the same method for later
        // pages.
        viewModel?.getCommentListData(detail_id)
        // A viewReviewItemId other than -1 means the review in UtilOb.viewReviewItem can be shown
        // straight away with no request. Otherwise it is fetched with the "type" extra, and the
        // dataChangeHeader subscriber displays it.
        if(UtilOb.viewReviewItemId !=-1 ) initSetView(UtilOb.viewReviewItem as ModelReviews)
        else viewModel?.getReviewDetail(detail_id, intent.getStringExtra("type"))
    }

    fun initView(){
        // The adapter is given viewModel.dataList itself, so any later add or remove must be
        // followed by notifyDataSetChanged.
        val adapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)
        viewModel!!.viewAdapter = adapter

        layoutManager = LinearLayoutManager(this)
        list_comment.layoutManager = layoutManager
        list_comment.adapter = adapter

        list_comment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The next page loads once visible plus first fully visible reaches total minus a
                // third of total (integer division). With 30 items the threshold is 20, so 6
                // visible rows starting at item 14 trigger it.
                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                if(totalItemCount > 0){
                    if ( (visibleItemCount + pastVisiblesItems) >= (totalItemCount - (totalItemCount / 3)) ) {
                        // Skips the request while one is in flight, after the last page, and
                        // before the first page has filled the list.
                        if(viewModel!!.isLoading || viewModel!!.isListComplete || viewModel!!.dataList.size == 0) return
                        viewModel?.getCommentListData(detail_id);
                    }
                }
            }
        })

        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener {
            // Pull-to-refresh drops any reply target and hides the reply bar before clearing and
            // reloading page one.
            viewModel!!.commentParent = -1
            layout_reply.visibility = View.GONE
            viewModel?.refresh()
            viewModel?.getCommentListData(detail_id)
        }

        layout_like.setOnClickListener {
            changeLike()
        }
        btn_bookmark.setOnClickListener {
            changeBookmark()
        }

        actionbar_left.setOnClickListener {
            finish()
        }
        actionbar_title.Text(getString(R.string.main_review_b))

        edit_msg.setOnClickListener {
            list_comment.scrollToPosition(viewModel?.viewAdapter!!.itemCount -1)
        }

        // Gaining focus brings the input area into view, but only when not replying; see
        // goToScroll.
        edit_msg.setOnFocusChangeListener { _, b ->
            if(b){
                goToScroll();
            }
        }

        edit_msg.setOnClickListener {
            goToScroll();
        }

        edit_msg.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // A delete press while replying cancels the reply if the field holds exactly "@"
                // plus the target's nickname. The field and the reply bar are then cleared.
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    if (viewModel == null || viewModel!!.commentParent != -1) {

                        val item = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                        if (edit_msg.text.toString().equals("@" + item.nick_name)) {
                            edit_msg.setText("")
                            viewModel!!.commentParent = -1
                            layout_reply.visibility = View.GONE
                        }
                    }
                }
                // Returning false lets the EditText still apply the key itself.
                return false;
            }
        })

        btn_post.setOnClickListener {

            if(!Util.loginCheck(this)) return@setOnClickListener

            val msg = edit_msg.text.toString()
            if(msg.isEmpty()){
                Util.Toast(this, getString(R.string.err_input_reply))
                return@setOnClickListener
            }

            // The comment is built locally from the signed-in user so it can be shown before the
            // server answers. Its id fields stay empty until the post succeeds.
            val itemadd = ModelComment("","","","", Global.userInfo.id,msg,"created_at",Global.userInfo.nick_name,Global.userInfo.img_url,"NOW","0","N")
            itemadd.cell_type = "cell-reply"

            // Top-level comments go to index 0, the head of the list.
            if(viewModel!!.commentParent == -1) {
                viewModel!!.dataList.add(0, itemadd)
            }else{
                val item = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                var parent_ids = item.parent_id
                // Answering a reply attaches to that reply's own parent, so threads stay one level
                // deep. Only top-level rows have an empty parent_id.
                itemadd.parent_id = if(parent_ids != null && !parent_ids.isEmpty()) parent_ids else item.id

                // If the target is the last row, the reply is appended at the end.
                if(viewModel!!.commentParent == viewModel!!.dataList.size - 1){
                    commenctInsertPosition = viewModel!!.dataList.size
                    viewModel!!.dataList.add(commenctInsertPosition, itemadd);
                }else {
                    // insert the reply before the next top-level comment, or after the last item
                    for ((i, position) in (viewModel!!.commentParent + 1..(viewModel!!.dataList.size - 1)).withIndex()) {
                        val itemParent = viewModel!!.dataList[position] as ModelComment
                        parent_ids = itemParent.parent_id

                        // A row with no parent_id starts the next thread. With [A, a1, a2, B] and
                        // target A, the scan stops at B (index 3) and inserts there. With [A, a1]
                        // it reaches the last row a1, which has a parent, and inserts at 2.
                        if (parent_ids == null || parent_ids.isEmpty() || position == viewModel!!.dataList.size - 1 || position == viewModel!!.dataList.size - 1) {
                            // Past the last row when that row is still one of the thread's replies.
                            commenctInsertPosition = if (parent_ids == null || parent_ids.isEmpty()) position else position + 1
                            itemadd.parent_nick_name = itemParent.nick_name
                            viewModel!!.dataList.add(commenctInsertPosition, itemadd)
                            break
                        }
                    }
                }
            }
            // The count is raised now; the dataChangeComment subscriber lowers it again if the
            // server rejects the post.
            changeCommenctCount(1);

            edit_msg.Text("");
            viewModel?.viewAdapter!!.notifyDataSetChanged()

            layout_reply.visibility = View.GONE;

            // The parent id sent to the server is worked out the same way as for the local row
            // above. commentParent is still set here and is only reset when the post succeeds.
            if(viewModel!!.commentParent == -1) {
                viewModel?.addCommentPost(detail_id, "", msg);
            }else{
                val item = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                var parent_ids = item.parent_id
                val parent_id = if(parent_ids != null && !parent_ids.isEmpty())  parent_ids else item.id

                viewModel?.addCommentPost(detail_id, parent_id, msg);
            }

            // With no child at that index, the page scrolls to the bottom of the NestedScrollView
            // instead.
            if (list_comment.getChildAt(commenctInsertPosition) == null) {
                scrollview.fullScroll(NestedScrollView.FOCUS_DOWN);
            } else {
                // top - bottom is minus the child's height. With top 400 and bottom 520 the offset
                // is -120, which lands the scroll that far above the child's position.
                var top = list_comment.getChildAt(commenctInsertPosition).top
                var bottom = list_comment.getChildAt(commenctInsertPosition).bottom

                scrollToView(list_comment.getChildAt(commenctInsertPosition), scrollview, top - bottom);
            }
        }

        // Closing the reply bar makes the next post a top-level comment.
        btn_reply_close.setOnClickListener {
            viewModel!!.commentParent = -1;
            layout_reply.visibility = View.GONE;
        }
    }

    // Brings the view_reply area to the top of the page. It does nothing while a reply target is
    // set.
    fun goToScroll() {
        if (viewModel!!.commentParent == -1) {
            val vg = findViewById<LinearLayout>(R.id.view_reply)
            val sv = findViewById<NestedScrollView>(R.id.scrollview)
            scrollToView(vg, sv, 0)
        }
    }

    // Adds each ancestor's top offset to count until it reaches scrollView, then scrolls the page
    // there. A view at top 40 inside a layout at top 300 scrolls to 340 + count. The view must sit
    // inside scrollView for the walk to end.
    fun scrollToView(view: View?, scrollView: NestedScrollView, count : Int) {
        var total = count
        if (view != null && view !== scrollView) {
            total += view.top
            scrollToView(view.parent as View, scrollView, total)
        } else {
            this.scrollview.scrollTo(0, total);
        }
    }

    // compose(bindToLifecycle()) ties each subscription to this activity's lifecycle. Every
    // subscriber acts only on a true emission.
    fun bindEvents(){
        viewModel?.dataChange?.asObservable()?.
                compose(bindToLifecycle())?.
                subscribe {
                    // A finished load redraws the list, allows the next page request and stops the
                    // refresh spinner.
                    if(it) {
                        viewModel?.viewAdapter!!.notifyDataSetChanged()
                        viewModel?.isLoading = false

                        swipe.isRefreshing = false
                    }
                }

        viewModel?.dataChangeHeader?.asObservable()?.
                compose(bindToLifecycle())?.
                subscribe {
                    if(it) {
                        // A post that could not be loaded is not shown; the user is told.
                        val item = viewModel?.detailItem
                        if (item == null) {
                            Util.Toast(this, getString(R.string.err_network))
                            return@subscribe
                        }
                        initSetView(item);
                    }
                }

        viewModel?.dataChangeComment?.asObservable()?.
                compose(bindToLifecycle())?.
                subscribe {
                    if(it) {
                        // Any result code other than "0000" undoes the post: it removes the row at
                        // 0 or at commenctInsertPosition, the same place btn_post used, and takes
                        // one off the count.
                        if(!(viewModel!!.result as ModelNetworkMsg).code.equals("0000")){
                            viewModel!!.dataList.removeAt(if (viewModel!!.commentParent == -1) 0 else commenctInsertPosition)
                            viewModel!!.viewAdapter!!.notifyDataSetChanged();
                            changeCommenctCount(-1);
                        }else{
                            if(viewModel!!.commentParent == -1) {
                                (viewModel!!.dataList[0] as ModelComment).id = UtilOb.id.toString();
                                (viewModel!!.dataList[0] as ModelComment).board_id = UtilOb.id.toString();
                            }else {
                                (viewModel!!.dataList[commenctInsertPosition] as ModelComment).id = UtilOb.id.toString();
                                (viewModel!!.dataList[commenctInsertPosition] as ModelComment).board_id = UtilOb.id.toString()
                            }
                            viewModel!!.commentParent = -1
                        }
                    }
                }

        viewModel?.dataChangeCommentRemove?.asObservable()?.
                compose(bindToLifecycle())?.
                subscribe {
                    if(it) {
                        // The deleted comment takes one off the count.
                        changeCommenctCount(-1)
                    }
                }

        viewModel?.commentReply?.asObservable()?.
                compose(bindToLifecycle())?.
                subscribe {
                    if(it){
                        // commentParent must already index the comment being answered. The field
                        // is prefilled with "@nick " and the cursor is put at its end.
                        val item = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                        layout_reply.visibility = View.VISIBLE;
                        text_reply_state.Text(getString(R.string.replying_to) + " " + item.nick_name);
                        edit_msg.Text("@" + item.nick_name + " ");

                        edit_msg.setSelection(edit_msg.text.length);
                    }
                }

    }

    // Fills every header view from item and stores item as detailItem. The like, bookmark, count
    // and info handlers below change detailItem in place.
    fun initSetView(item : ModelReviews) {
        viewModel?.detailItem = item

        // Images get their own ViewModelReview so their list stays apart from the comment list.
        viewModel!!.viewModelImageList = ViewModelReview(this)

        // Each comma-separated part becomes a "#" chip, so "nose,eyes" gives "#nose" and "#eyes".
        if (item.part != null && item.part.length > 0) {
            for (item in item.part.split(",")) {
                var cardKeyword: CardView = CardView(this);
                cardKeyword.setRadius(Global.CARDVIEW_RADIUS);
                cardKeyword.cardElevation = 0f

                var layoutKeyword: LinearLayout = LinearLayout(this);
                layoutKeyword.orientation = LinearLayout.VERTICAL
                layoutKeyword.setPadding(5, 5, 5, 5);
                layoutKeyword.setBackgroundColor(Color.parseColor("#e8f2ff"));

                val textKeyword = TextView(this);
                layoutKeyword.addView(textKeyword);

                cardKeyword.addView(layoutKeyword);
                layout_part.addView(cardKeyword);

                // The margins are read after addView, because the parent sets the layout params
                // when the child is added.
                val params = cardKeyword.getLayoutParams() as ViewGroup.MarginLayoutParams
                params.setMargins(5, 5, 5, 5)
                cardKeyword.setLayoutParams(params)

                textKeyword.setPadding(20, 5, 20, 5)
                textKeyword.setTextColor(Color.parseColor("#4a90e2"))
                textKeyword.setTextSize(12f)
                textKeyword.Text("#" + item);
            }
        }

        // Each imgs entry is a JSON string parsed into a ModelReviewItem for the horizontal image
        // strip.
        for (item in item.imgs) {
            val gson : Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            viewModel!!.viewModelImageList!!.dataList.add(gson.fromJson(item, ModelReviewItem::class.java))
        }

        viewModel!!.viewModelImageList!!.viewAdapter =
                AdapterDataListMaster(this, viewModel!!.viewModelImageList, viewModel!!.viewModelImageList!!.dataList, -1, R.layout.listitem_review_listitem_big)
        list_img.layoutManager = LinearLayoutManager(list_img.context, LinearLayoutManager.HORIZONTAL, false)
        list_img.adapter = viewModel!!.viewModelImageList!!.viewAdapter

        // A missing or empty user_img falls back to the default user image.
        if(item.user_img == null || item.user_img.length == 0) Util.setUrlImg(this,img_user, Global.default_img.get("user_img"))
        else Util.setUrlImg(this,img_user, item.user_img)

        img_user.setOnClickListener {
            // Tapping your own avatar does nothing; anyone else's opens their profile.
            if(item.user_id.equals(Global.userInfo.id)) return@setOnClickListener

            val profileViewIntent = Intent(this@ReviewDetail, ProfileOther::class.java);
            profileViewIntent.putExtra("id", item.user_id)
            startActivity(profileViewIntent)
        }

        text_nickname.Text(item.nick_name)
        text_nickname.setOnClickListener {
            if(item.user_id.equals(Global.userInfo.id)) return@setOnClickListener

            val profileViewIntent = Intent(this@ReviewDetail, ProfileOther::class.java);
            profileViewIntent.putExtra("id", item.user_id)
            startActivity(profileViewIntent)
        }

        text_time.text = Util.getInstaTimeText(this, item.prev_time_type, item.prev_time)
        text_content.text = item.msg

        //like
        if (item.is_like.equals("1")) {
            img_like.setImageResource(R.drawable.insta_item_like_on)
            text_like_count.setTextColor(Color.parseColor("#f26f6d"))
        } else {
            img_like.setImageResource(R.drawable.insta_item_like)
            text_like_count.setTextColor(Color.parseColor("#8c8c8c"))
        }

        if (item.is_bookmark.equals("0")) {
            img_bookmark.setImageResource(R.drawable.insta_item_collect)
        } else {
            img_bookmark.setImageResource(R.drawable.insta_item_collect_on)
        }

        text_commenct_count.Text(item.reply_count)
        text_like_count.Text(item.like_count)

        // reply_count must be a numeric string. "0" and "1" show the singular label, and "2" or
        // more show the plural.
        if(Integer.parseInt(item.reply_count) > 1)text_commenct.Text(getString(R.string.comments))
        else text_commenct.Text(getString(R.string.comment))

        text_view_information.Text(getString(R.string.view_information));

        if(!item.info.isJsonNull){
            // falls back to biz_name when name is a JSON null
            val name = if (item.info["name"] != null && item.info["name"].isJsonNull && !item.info["name"].equals("null")) item.info["biz_name"].asString else if (item.info["name"] == null) "" else item.info["name"].asString

            if(item.info["biz_id"] != null && item.info["biz_id"].isJsonNull && !item.info["biz_id"].equals("null")) btn_biz_arrow.visibility = View.GONE else layout_biz.setOnClickListener {
                Util.startActivity(this@ReviewDetail, Intent(this@ReviewDetail, Hospital::class.java).apply {
                    putExtra("biz_id", item.info["biz_id"].asString)
                    putExtra("biz_name",item.info["name"].asString)
                },"right")
            }

            // A missing or JSON-null logo_img falls back to the default business image.
            if(item.info["logo_img"] != null && !item.info["logo_img"].isJsonNull) Util.setUrlImg(this,img_biz_logo, item.info["logo_img"].asString)
            else Util.setUrlImg(this,img_biz_logo, Global.default_img.get("biz_img"))

            text_biz_name.Text(name)

            // A JSON-null doctor_name hides the doctor row.
            if(item.info["doctor_name"] != null && item.info["doctor_name"].isJsonNull) layout_doctor.visibility = View.GONE else text_biz_doctor.Text( item.info["doctor_name"].asString)

            text_surgery_date.Text(item.surgery_dt)

            text_info_view_count.Text(Util.setNumberFormat(item.info_view_count))
            // Commas in the part list get a following space, so "a,b" shows as "a, b".
            text_biz_part.Text(item.info["part"].asString.replace(",", ", "))

            // Once is_info_view is "1", the unlock button and blur are removed, and the info is
            // shown openly.
            if(item.is_info_view.equals("1")){
                btn_info.visibility = View.GONE;
                layout_blur.visibility = View.GONE;
            }else {
                val text : String = Util.setNumberFormat(item.info_view_count) + " " + "Views"
                val boldtext = Util.setNumberFormat(item.info_view_count)
                text_info_view.setText(Util.makeStringBold(text,boldtext))
                // Unlocking needs a login. It marks the item viewed locally, shows the count one
                // higher and sends action "V" for this id. It also likes the review if it is not
                // yet liked.
                btn_info.setOnClickListener {
                    if (!Util.loginCheck(this))return@setOnClickListener

                    val args: JsonObject = JsonObject()
                    args.addProperty("action", "V")
                    args.addProperty("id", item.id)

                    val anim = AlphaAnimation(1.0f, 0.0f)
                    anim.duration = 1000

                    btn_info.visibility = View.GONE;
                    btn_info.animation = anim;

                    layout_blur.visibility = View.GONE;
                    layout_blur.animation = anim;

                    viewModel?.detailItem!!.is_info_view = "1"

                    // Only the shown count changes here, for example "12" becomes "13";
                    // item.info_view_count itself is left as it was.
                    var viewCount = Integer.parseInt(item.info_view_count) + 1
                    text_info_view_count.Text(Util.setNumberFormat(viewCount.toString()))
                    viewModel?.getViewInfo(args)

                    // changeLike toggles, so it is only called when unliked, which leaves the
                    // review liked.
                    if (item.is_like.equals("0")) changeLike()
                    googleSendEvent("user_review_information", item.id)
                }
            }
        }

        // btn_info is given the same height as the view_blur card.
        val param : ViewGroup.LayoutParams = btn_info.layoutParams
        param.height = findViewById<CardView>(R.id.view_blur).getLayoutParams().height
        btn_info.setLayoutParams(param)

        // The dot menu dialog works through viewModel and leaves its outcome in viewModel.result,
        // which is read on dismiss.
        btn_dot.setOnClickListener {
            if(!Util.loginCheck(this)) return@setOnClickListener

            DialogReviewDot(this, viewModel!!, item.id, item.user_id).apply {
                setOnDismissListener(object : DialogInterface.OnDismissListener{
                    override fun onDismiss(dialog: DialogInterface?) {
                        val msg = this@ReviewDetail.viewModel!!.result as ModelNetworkMsg
                        Util.Log("result.code : " + msg.code)
                        // On "0000" the item is marked with cell_state "D" and published through
                        // reviewItemChange before the page closes.
                        if(msg.code.equals("0000")) {
                            UtilOb.viewReviewItemId = -1;
                            this@ReviewDetail.viewModel?.detailItem = item;
                            this@ReviewDetail.viewModel?.detailItem!!.cell_state = "D";
                            UtilOb.reviewItemChange.onNext(this@ReviewDetail.viewModel?.detailItem)
                            this@ReviewDetail.finish()
                        }
                    }
                })
            }.show()
        }
    }

    // The review's total moves by num, so "3" and one more comment show "4" and the plural label,
    // however many pages are loaded. Before the review has loaded there is no count to change.
    fun changeCommenctCount(num : Int){
        val item = viewModel?.detailItem ?: return

        val count = Integer.parseInt(item.reply_count) + num
        item.reply_count = count.toString()
        text_commenct_count.Text(count.toString())
        if(count > 1) text_commenct.Text(getString(R.string.comments))
        else text_commenct.Text(getString(R.string.comment))
    }

    // Toggles the like at once, for example "1" and "7" becomes "0" and "6", then sends the new
    // state. It does nothing without a login or a loaded review.
    fun changeLike() {
        if (!Util.loginCheck(this)) return

        var item = viewModel?.detailItem ?: return

        if(item.is_like.equals("1")){
            img_like.setImageResource(R.drawable.insta_item_like)
            item.is_like = "0"
            item.like_count = (Integer.parseInt(item.like_count) - 1).toString()
            text_like_count.setTextColor(Color.parseColor("#8c8c8c"))
        }else {
            img_like.setImageResource(R.drawable.insta_item_like_on)
            item.is_like = "1"
            item.like_count = (Integer.parseInt(item.like_count) + 1).toString()
            text_like_count.setTextColor(Color.parseColor("#f26f6d"))
        }
        text_like_count.Text(item.like_count)

        viewModel?.changeLike(item.is_like, item.id)
    }

    // Any is_bookmark other than "1" becomes "1"; "1" becomes "0". The icon changes before the
    // request is sent.
    fun changeBookmark(){
        if(!Util.loginCheck(this)) return

        val item = viewModel?.detailItem ?: return

        Util.Log("DEV", "zzzz : " + item.id)

        if(item.is_bookmark.equals("1")){
            img_bookmark.setImageResource(R.drawable.insta_item_collect)
            item.is_bookmark = "0"
        }else {
            img_bookmark.setImageResource(R.drawable.insta_item_collect_on)
            item.is_bookmark = "1"
        }

        viewModel?.changeBookmark(item.is_bookmark, item.id)
    }

    // Sets viewReviewItemId back to -1 so the next open fetches the review. It also publishes the
    // item with cell_state "U" so other screens receive its changed like, bookmark and count
    // values.
    override fun finish() {

        UtilOb.viewReviewItemId = -1
        val detailItem = viewModel?.detailItem
        if (detailItem != null) {
            detailItem.cell_state = "U"
            UtilOb.reviewItemChange.onNext(detailItem)
        }

        super.finish()
    }
}
