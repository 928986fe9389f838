/*
 * Shows one talk post with its images, tagged text, like and comment counts, plus a comment list
 * loaded page by page, and lets the user like the post, comment and reply. onCreate builds the
 * views, subscribes to the view model's subjects, requests comments, and takes the post from
 * UtilOb.viewReviewItem when viewReviewItemId is not -1; otherwise it asks the view model, whose
 * dataChangeHeader later leads to initSetView. A new comment is added to viewModel.dataList before
 * its request is sent. The dataChangeComment handler then sets the comment's id or removes it,
 * relying on commentParent and commenctInsertPosition as the post button left them.
 */
package com.norrebex.norrebex.view.activity.review

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelComment
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.ProfileOther
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogReviewDot
import com.norrebex.norrebex.viewmodel.ViewModelReview

import kotlinx.android.synthetic.main.activity_beautytalk_detail.*

import rx.functions.Action1

class BeautyTalkDetail : ActivityMaster() {

    /**
     * Holds the comment list, adapter, loading flags and the post. Every method here dereferences
     * it with !!, so onCreate must set it before initView and bindEvents run.
     */
    var viewModel: ViewModelReview? = null
    var context: Context? = null
    /**
     * Kept as a field so the scroll listener can read its child count, item count and first
     * visible position.
     */
    var layoutManager: LinearLayoutManager? = null

    /**
     * Post id from the "id" extra. It is passed to every comment load, comment post and detail
     * fetch.
     */
    var detail_id = ""

    /* Lazy Loading */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    /**
     * Index in dataList where the last posted comment was put. The post button uses it to scroll
     * to the row, and the dataChangeComment handler reads it again to set the row's id or remove
     * it.
     */
    var commenctInsertPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView touches the synthetic view references.
        setContentView(R.layout.activity_beautytalk_detail)
        viewModel = ViewModelReview(this)
        context = this

        detail_id = intent.getStringExtra("id")

        if (detail_id == null) {
            Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
            this.finish()
        }

        initView()
        bindEvents()
        // The first comment page is requested before the post is known; changeCommenctCount and
        // changeLike return early until detailItem is set.
        viewModel!!.getCommentListData(detail_id)

        // A value other than -1 means the post was handed over in UtilOb.viewReviewItem, so it is
        // shown at once with no fetch. The "type" extra is read only on the fetch path.
        if(UtilOb.viewReviewItemId != -1) {
            initSetView(UtilOb.viewReviewItem as ModelReviews)
        }else {
            viewModel!!.getReviewDetail(detail_id, intent.getStringExtra("type"))
        }
    }

    fun initView() {
        // The list sits inside scrollview, so its own nested scrolling is off and paging is driven
        // by the outer NestedScrollView listener below.
        ViewCompat.setNestedScrollingEnabled(list_comment, false)
        // The adapter is given viewModel.dataList itself, so inserts and removals made on that
        // list here appear after notifyDataSetChanged.
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)

        layoutManager = LinearLayoutManager(this)
        list_comment.layoutManager = layoutManager
        list_comment.adapter = viewModel!!.viewAdapter

        scrollview.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

                // The last child is the scrolled content, and diff is how far it can scroll. For
                // example, content 3000 px tall in an 1800 px view gives diff 1200, so a load is
                // considered only once scrollY reaches 1200 while moving down.
                val view = nestedScrollView.getChildAt(nestedScrollView.childCount - 1)
                if (view != null) {
                    val diff = view.measuredHeight - nestedScrollView.measuredHeight
                    if (scrollY >= diff) {
                        if (scrollY > oldScrollY) {
                            visibleItemCount = layoutManager!!.childCount
                            totalItemCount = layoutManager!!.itemCount
                            pastVisiblesItems = layoutManager!!.findFirstVisibleItemPosition()

                            // No request while one is running, after the last page, or while the
                            // list is empty; the initial load and refresh request their pages
                            // themselves.
                            if (viewModel!!.isLoading || viewModel!!.isListComplete || viewModel!!.dataList.size == 0) {

                            } else {
                                // For example, 10 rows laid out from position 0 with an itemCount
                                // of 10 gives 10 >= 10, so the next page is requested for the same
                                // post id.
                                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                                    viewModel!!.getCommentListData(detail_id)
                                }
                            }
                        }
                    }
                }
            }
        })

        actionbar_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        Text(actionbar_title, getString(R.string.main_talk_b))

        /**********************************Swipe********************************************/
        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // viewModel.refresh runs before the load. The spinner is turned off only when
                // dataChange later reports true.
                viewModel!!.refresh()
                viewModel!!.getCommentListData(detail_id)
            }
        })

        layout_like.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                changeLike()
            }
        })

        // Focusing or tapping the input scrolls to view_reply, but goToScroll does this only when
        // no reply is in progress.
        edit_msg.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, b: Boolean) {
                if(b) {
                    goToScroll()
                }
            }
        })

        edit_msg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                goToScroll()
            }
        })

        // The check runs on each DEL key event before the view handles it. It returns false, so
        // the deletion still happens. When the text equals "@" plus the parent's nick name
        // exactly, the reply is cancelled: the text is cleared, commentParent goes back to -1 and
        // the reply bar is hidden.
        edit_msg.setOnKeyListener(object :  View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if(keyCode == KeyEvent.KEYCODE_DEL) {
                    if(viewModel == null ||
                            viewModel!!.commentParent != -1) {
                        // commentParent is an index into dataList, not a comment id.
                        val comment = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                        if(edit_msg.text.toString().equals("@" + comment.nick_name)) {
                            edit_msg.setText("")
                            viewModel!!.commentParent = -1
                            layout_reply.visibility = View.GONE
                        }
                    }
                }
                return false
            }
        })

        btn_post.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(!Util.loginCheck(this@BeautyTalkDetail))
                    return

                val msg = edit_msg.text.toString()
                if(msg.isEmpty()) {
                    Util.Toast(this@BeautyTalkDetail, getString(R.string.err_input_reply))
                    return
                }

                // The row is built from Global.userInfo with empty ids. Its id is filled in only
                // after dataChangeComment reports code "0000".
                var commenct = ModelComment("", "", "", "", Global.userInfo.id, msg, "created_at",
                        Global.userInfo.nick_name,
                        Global.userInfo.img_url,
                        "NOW", "0","N")
                commenct.cell_type = "cell-reply"

                if(viewModel!!.commentParent == -1) {
                    // A top-level comment goes to index 0, so it is shown first.
                    commenctInsertPosition = 0
                    viewModel!!.dataList.add(0, commenct)
                }else {
                    val comment = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                    // Replies stay one level deep. Replying to a reply reuses that reply's
                    // parent_id, so the new row joins the same top-level thread.
                    commenct.parent_id = if(!comment.parent_id.isNullOrEmpty()) comment.parent_id else comment.id

                    // When the parent is the last row, the reply goes at size, right after it. For
                    // example, a parent at 4 in a list of 5 gives position 5.
                    if(viewModel!!.commentParent == viewModel!!.dataList.size -1) {
                        commenctInsertPosition = viewModel!!.dataList.size
                        viewModel!!.dataList.add(commenctInsertPosition, commenct)
                    }else {
                        // Scans forward for the next row with no parent_id and inserts before it,
                        // after the parent's existing replies. For example, with [A, A1, A2, B]
                        // and a reply to A, the new row goes in at 3. If the last row is reached
                        // first and is a reply, the new row goes after it, at size.
                        var parent_index = viewModel!!.commentParent
                        parent_index++
                        val endIndex = viewModel!!.dataList.size - 1
                        if(parent_index <= endIndex) {
                            for(i in parent_index..(endIndex)) {
                                val comment = viewModel!!.dataList[i] as ModelComment
                                if(comment.parent_id.isNullOrEmpty() ||
                                        i == viewModel!!.dataList.size -1) {
                                    commenctInsertPosition = if (comment.parent_id.isNullOrEmpty()) i else i + 1
                                    // parent_nick_name is taken from the row found by the scan at
                                    // i.
                                    commenct.parent_nick_name = comment.nick_name
                                    viewModel!!.dataList.add(commenctInsertPosition, commenct)
                                    break
                                }
                            }
                        }
                    }
                }

                // The shown count goes up by one; it counts replies too.
                changeCommenctCount(1)
                Text(edit_msg, "")

                // The whole list is redrawn because the adapter and this code share the same
                // dataList.
                viewModel!!.viewAdapter!!.notifyDataSetChanged()
                layout_reply.visibility = View.GONE

                // commentParent is still read here, so it must stay set until dataChangeComment
                // succeeds. The id sent follows the same rule as above: the parent's parent_id
                // when set, otherwise its id.
                if(viewModel!!.commentParent == -1) {
                    viewModel!!.addCommentPost(detail_id, "", msg)
                }else {
                    val comment = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                    val commentId =  if(!comment.parent_id.isNullOrEmpty()) comment.parent_id else comment.id

                    viewModel!!.addCommentPost(detail_id, commentId, msg)
                }

                // When there is no list child at the insert index, the view scrolls to the bottom.
                // Otherwise scrollToView targets the row's top minus its height. For example, a
                // 120 px row whose top is 800 inside a list at 600 gives 1400 - 120 = 1280.
                if(list_comment.getChildAt(commenctInsertPosition) == null) {
                    scrollview.fullScroll(View.FOCUS_DOWN)
                }else {
                    scrollToView(list_comment.getChildAt(commenctInsertPosition), scrollview, -(list_comment.getChildAt(commenctInsertPosition).bottom - list_comment.getChildAt(commenctInsertPosition).top))
                }
            }
        })

        btn_reply_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Later posts become top-level again, but any "@name" text already in the input is
                // left as it is.
                viewModel!!.commentParent = -1
                layout_reply.visibility = View.GONE
            }
        })
    }

    fun goToScroll() {
        // While a reply is in progress, the scroll position is left as it is.
        if (viewModel!!.commentParent == -1) {
            scrollToView(view_reply, scrollview, 0)
        }
    }

    /**
     * Walks up the parent chain, adding each view's top to count until the scroll view is reached,
     * then scrolls to that sum. For example, a view at top 40 inside a layout at top 900 gives
     * scrollTo(0, 940) when count starts at 0. A null view scrolls straight to count.
     */
    fun scrollToView(view: View?, scrollView: NestedScrollView, count: Int) {
        if (view != null && view != scrollView) {
            scrollToView(view.parent as View, scrollView, view.top + count)
        } else {
            scrollview.scrollTo(0, count)
        }
    }

    fun bindEvents() {
        // bindToLifecycle ends each subscription with the activity's lifecycle, so these handlers
        // stop at the matching lifecycle event.
        viewModel!!.dataChange.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean>{
            override fun call(t: Boolean?) {
                // Only true values act. A page or refresh has finished, so the list is redrawn,
                // isLoading is cleared so scrolling can load the next page, and the spinner stops.
                if(t!!) {
                    viewModel!!.viewAdapter!!.notifyDataSetChanged()
                    viewModel!!.isLoading = false
                    swipe.setRefreshing(false)
                }
            }
        })

        viewModel!!.dataChangeHeader.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                if(t!!) {
                    // A post that could not be loaded is not shown; the user is told.
                    val item = viewModel!!.detailItem
                    if (item == null) {
                        Util.Toast(this@BeautyTalkDetail, getString(R.string.err_network))
                        return
                    }
                    initSetView(item)
                }
            }
        })

        /********************************댓글************************************/
        viewModel!!.dataChangeComment.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object: Action1<Boolean> {
            override fun call(t: Boolean?) {
                if(t!!) {
                    // viewModel.result holds the last network reply; the dot dialog's dismiss
                    // handler reads the same field.
                    val result = viewModel!!.result as ModelNetworkMsg
                    if (!result.code.equals("0000")) {
                        // On any code other than "0000" the newly added row is removed, at 0 for a
                        // top-level comment or at commenctInsertPosition for a reply, and the
                        // count is lowered again. commentParent is left set in this case.
                        viewModel!!.dataList.removeAt(if (viewModel!!.commentParent == -1) 0 else commenctInsertPosition)
                        viewModel!!.viewAdapter!!.notifyDataSetChanged()
                        changeCommenctCount(-1)
                    }else {
                        // On success the row gets UtilOb.id as both id and board_id. commentParent
                        // then returns to -1, so the next post is top-level.
                        if(viewModel!!.commentParent == -1) {
                            (viewModel!!.dataList.get(0) as ModelComment).id = UtilOb.id.toString()
                            (viewModel!!.dataList.get(0) as ModelComment).board_id = UtilOb.id.toString()
                        }else {
                            (viewModel!!.dataList.get(commenctInsertPosition) as ModelComment).id = UtilOb.id.toString()
                            (viewModel!!.dataList.get(commenctInsertPosition) as ModelComment).board_id = UtilOb.id.toString()
                        }
                        viewModel!!.commentParent = -1
                    }
                }
            }
        })

        // This only lowers the shown count; dataList is not changed here.
        viewModel!!.dataChangeCommentRemove.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object: Action1<Boolean> {
            override fun call(t: Boolean?) {
                if (t!!) {
                    changeCommenctCount(-1)
                }
            }
        })

        viewModel!!.commentReply.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean>{
            override fun call(t: Boolean?) {
                if(t!!) {
                    // commentParent must already point at the row being replied to when this
                    // fires. The "@nick " prefix written below is what the DEL handler compares
                    // against.
                    val comment = viewModel!!.dataList[viewModel!!.commentParent] as ModelComment
                    layout_reply.visibility = View.VISIBLE
                    Text(text_reply_state, getString(R.string.replying_to) + " " + comment.nick_name)
                    Text(edit_msg, "@" + comment.nick_name + " ")
                    edit_msg.setSelection(edit_msg.text.length)
                }
            }
        })
    }

    fun initSetView(item: ModelReviews) {
        // Stored first so changeLike, changeCommenctCount, finish and the dot dialog all work on
        // this same object.
        viewModel!!.detailItem = item

        // A null or empty user_img falls back to the "user_img" entry of Global.default_img.
        if (!item.user_img.isNullOrEmpty()) {
            Util.setUrlImg(this, img_user, item.user_img)
        } else {
            Util.setUrlImg(this, img_user, Global.default_img.get("user_img"))
        }

        img_user.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping one's own avatar does nothing; any other user's opens ProfileOther with
                // their user_id. The nickname below behaves the same way.
                if(item.user_id.equals(Global.userInfo.id)) {
                    return
                }

                var intent = Intent(this@BeautyTalkDetail, ProfileOther::class.java)
                intent.putExtra("id", item.user_id)
                startActivity(intent)
            }
        })

        Text(text_nickname, item.nick_name)

        text_nickname.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(item.user_id.equals(Global.userInfo.id)) {
                    return
                }

                var intent = Intent(this@BeautyTalkDetail, ProfileOther::class.java)
                intent.putExtra("id", item.user_id)
                startActivity(intent)
            }
        })

        text_time.text = Util.getInstaTimeText(this, item.prev_time_type, item.prev_time)

        Text(text_subject, item.subject)

        // Each entry in imgs becomes a CardView holding a vertical LinearLayout and an ImageView,
        // with the URL read from the entry's "img_url" field.
        for (imgJson in item.imgs) {
            val imgUrl = imgJson.asJsonObject.get("img_url").asString

            var card = CardView(this)
            card.cardElevation = 0f
            card.radius = Global.CARDVIEW_RADIUS

            var layout = LinearLayout(this)
            layout.orientation = LinearLayout.VERTICAL

            var img = ImageView(this)
            img.adjustViewBounds = true
            layout.addView(img)

            card.addView(layout)
            layout_img.addView(card)

            // The card's layoutParams exist only after addView, which is why the margin is read
            // here. It gives a 20 px bottom gap between cards.
            var margin = card.layoutParams as ViewGroup.MarginLayoutParams
            margin.setMargins(0, 0, 0, 20)
            card.layoutParams = margin

            Util.setUrlImg(this, img, imgUrl)
        }

        var content = Util.makeStringBold(Util.isNull(item.msg), "")
        // For example, tags "#a,b" loses its leading "#" to become "a,b", then "#a" and "#b" are
        // coloured within content. A one-character tags string is skipped. Note that item.tags
        // itself is rewritten.
        if(item.tags != null && item.tags!!.length > 1) {
            val firstChar = item.tags!!.substring(0, 1)
            if(firstChar.equals("#")) {
                item.tags = item.tags!!.substring(1)
            }

            for (tag in item.tags!!.split(",")) {
                val tagStr = "#" + tag
                content = Util.makeStringColor(content, tagStr, Color.parseColor("#f26f6d"))
            }
        }

        text_content.setText(content)

        // is_like "1" selects the filled icon; any other value selects the plain one.
        if (item.is_like.equals("1")) {
            img_like.setImageResource(R.drawable.insta_item_like_on)
        } else {
            img_like.setImageResource(R.drawable.insta_item_like)
        }

        Text(text_commenct_count, item.reply_count)
        Text(text_like_count, item.like_count)
        // reply_count must parse as an integer. Only counts above 1 get the plural label, so 0 and
        // 1 both use the singular.
        if (Integer.parseInt(item.reply_count) > 1) {
            Text(text_commenct, getString(R.string.comments))
        } else {
            Text(text_commenct, getString(R.string.comment))
        }

        btn_dot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(!Util.loginCheck(this@BeautyTalkDetail)) {
                    return
                }

                // viewModel is passed in so the outcome can be read from viewModel.result when the
                // dialog is dismissed.
                var dialog = DialogReviewDot(this@BeautyTalkDetail, viewModel!!, item.id, item.user_id)
                dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialogInterface: DialogInterface) {
                        val result = viewModel!!.result as ModelNetworkMsg
                        Util.Log("result.code : " + result.code)
                        // On "0000" the post is marked "D", published on talkItemChange and the
                        // screen closes. Because detailItem is still set, finish then marks it "U"
                        // and publishes it again.
                        if (result.code.equals("0000")) {
                            UtilOb.viewReviewItemId = -1
                            viewModel!!.detailItem = item
                            viewModel!!.detailItem!!.cell_state = "D"
                            UtilOb.talkItemChange.onNext(viewModel!!.detailItem)
                            finish()
                        }
                    }
                })
                dialog.show()
            }
        })
    }

    fun changeCommenctCount(num: Int) {
        // The post's total moves by num; before the post has loaded there is no count to change.
        val reviewItem = viewModel!!.detailItem ?: return
        // For example, reply_count "3" with num -1 gives 2 and the plural label. "1" with -1 gives
        // 0 and the singular label.
        val comment_count = Integer.parseInt(reviewItem.reply_count) + num

        reviewItem!!.reply_count = comment_count.toString()
        Text(text_commenct_count, comment_count.toString())

        if (comment_count > 1) {
            Text(text_commenct, getString(R.string.comments))
        } else {
            Text(text_commenct, getString(R.string.comment))
        }
    }

    fun changeLike() {
        if(!Util.loginCheck(this)) {
            return
        }

        // Nothing to like before the post has loaded.
        val reviewItem = viewModel!!.detailItem ?: return
        // The icon, is_like and like_count are toggled locally before the request is sent. For
        // example, is_like "1" with like_count "7" becomes "0" and "6", and viewModel.changeLike
        // then gets "0" and the post id.
        if (reviewItem.is_like.equals("1")) {
            img_like.setImageResource(R.drawable.insta_item_like)
            reviewItem.is_like = "0"
            reviewItem.like_count = (Integer.parseInt(reviewItem.like_count) - 1).toString()
        } else {
            img_like.setImageResource(R.drawable.insta_item_like_on)
            reviewItem.is_like = "1"
            reviewItem.like_count = (Integer.parseInt(reviewItem.like_count) + 1).toString()
        }

        Text(text_like_count, reviewItem.like_count)

        viewModel!!.changeLike(reviewItem.is_like, reviewItem.id)
    }

    /**
     * Clears the hand-off marker and publishes the post as "U" so listeners can refresh its row,
     * once the post has loaded.
     */
    override fun finish() {
        UtilOb.viewReviewItemId = -1
        if (viewModel!!.detailItem != null) {
            viewModel!!.detailItem!!.cell_state = "U"
            UtilOb.talkItemChange.onNext(viewModel!!.detailItem)
        }
        super.finish()
    }

}
