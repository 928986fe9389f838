/*
 * Shows another user's profile: a header with their picture and nickname, and a paged list of
 * their entries split across two tabs. onCreate builds a ViewModelReview whose dataList backs the
 * list adapter, wires views in initView and subscribes in bindEvents. It then clicks the review
 * tab so changePage loads the first page, while getUserInfo fetches the header. dataChange redraws
 * the list and ends loading, dataChangeHeader fills the header, and scrolling or swiping requests
 * more rows for peer_id.
 */
package com.norrebex.norrebex.view.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelUser
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

class ProfileOther : ActivityMaster() {

    /**
     * The three counters below are overwritten from this manager on every scroll event and read
     * only by that listener.
     */
    var layoutManager : LinearLayoutManager? = null
    var pastVisiblesItems : Int = 0
    var visibleItemCount : Int = 0
    var totalItemCount : Int = 0
    var viewModel : ViewModelReview? = null

    var peer_info : ModelUser? = null

    /**
     * Parsed from the "id" extra in onCreate and sent with every list request.
     */
    var peer_id : Int = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_profile_other)

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Lollipop ++ 대응
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) { // Marshmallow := 만 대응
                (this.findViewById(R.id.actionbar_layout) as RelativeLayout).setBackgroundColor(this.getColor(R.color.defaultBackgroundGray))
                this.getWindow().setStatusBarColor(this.getColor(R.color.defaultBackgroundGray))
            }
        }

        // The view model must exist before initView hands its viewAdapter to the RecyclerView and
        // before bindEvents subscribes to its streams.
        this.viewModel = ViewModelReview(this)
        // The adapter receives the view model's own dataList, so rows the view model adds appear
        // on the next notifyDataSetChanged.
        this.viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)


        this.initView()
        this.bindEvents()

        // Must be set before the click below, because changePage sends peer_id with the first list
        // request.
        this.peer_id = this.intent.getStringExtra("id").toInt()

        (this.findViewById(R.id.text_review) as TextViewRegular).performClick()
        this.viewModel!!.getUserInfo(this, this.intent.getStringExtra("id"))
    }

    override fun onResume() {
        super.onResume()

        // Redraws every row from the current dataList whenever the screen returns to the
        // foreground.
        if(viewModel!=null) {
            viewModel!!.viewAdapter?.notifyDataSetChanged()
        }
    }

    fun initView() {
        this.layoutManager = LinearLayoutManager(this)
        (this.findViewById(R.id.list_data) as RecyclerView).layoutManager = layoutManager
        (this.findViewById(R.id.list_data) as RecyclerView).adapter = viewModel!!.viewAdapter
        (this.findViewById(R.id.list_data) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int ) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount =  layoutManager!!.childCount
                totalItemCount =  layoutManager!!.itemCount
                pastVisiblesItems =  layoutManager!!.findFirstVisibleItemPosition()

                // Load the next page once the last third of the list comes into view
                if (totalItemCount > 0 ) {
                    // Integer division sets the trigger at two thirds of the list. With 30 items
                    // it fires once the visible count plus the first visible position
                    // reaches 30 - 10 = 20.
                    if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount) - (totalItemCount / 3)) {
                        // Skips the request while one is in flight, after the last page, or while
                        // the list is empty, since the first page comes from changePage or the
                        // swipe handler. isLoading is cleared in bindEvents.
                        if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                            viewModel!!.getUserListData(Global.TYPE_BOARD_BOARD, this@ProfileOther.peer_id)
                        }
                    }
                }
            }
        })
        (this.findViewById(R.id.swipe) as SwipeRefreshLayout).setColorSchemeResources(R.color.colorPrimary)
        (this.findViewById(R.id.swipe) as SwipeRefreshLayout).setOnRefreshListener {
            // refresh runs before the fetch here, in the same order changePage uses.
            viewModel!!.refresh()
            viewModel!!.getUserListData(Global.TYPE_BOARD_BOARD, this.peer_id)
        }

        (this.findViewById(R.id.text_talk) as TextViewRegular).setOnClickListener {
            this.changePage(Global.TYPE_REVIEW_BOARD)
        }
        (this.findViewById(R.id.text_review) as TextViewRegular).setOnClickListener {
            this.changePage(Global.TYPE_REVIEW_REVIEW)
        }
        (this.findViewById(R.id.actionbar_left) as LinearLayout).setOnClickListener {
            this.finish()
        }
    }

    /**
     * Both tabs are reset to the unselected color with no background, then only the chosen tab
     * gets the selected color and the red bottom border.
     */
    fun changePage(type : String) {
        (this.findViewById(R.id.text_talk) as TextViewRegular).setTextColor(Color.parseColor("#8b8b8b"))
        (this.findViewById(R.id.text_review) as TextViewRegular).setTextColor(Color.parseColor("#8b8b8b"))

        (this.findViewById(R.id.text_talk) as TextViewRegular).setBackgroundResource(0)
        (this.findViewById(R.id.text_review) as TextViewRegular).setBackgroundResource(0)

        // Any type other than TYPE_REVIEW_BOARD highlights the review tab; text_talk passes
        // TYPE_REVIEW_BOARD and text_review passes TYPE_REVIEW_REVIEW.
        if(type.equals(Global.TYPE_REVIEW_BOARD)) {
            (this.findViewById(R.id.text_talk) as TextViewRegular).setTextColor(Color.parseColor("#444444"))
            (this.findViewById(R.id.text_talk) as TextViewRegular).setBackgroundResource(R.drawable.border_bottom_red)
        }else{
            (this.findViewById(R.id.text_review) as TextViewRegular).setTextColor(Color.parseColor("#444444"))
            (this.findViewById(R.id.text_review) as TextViewRegular).setBackgroundResource(R.drawable.border_bottom_red)
        }

        // setReviewType sits between refresh and the fetch so the request uses the new type, while
        // the board argument stays TYPE_BOARD_BOARD for both tabs.
        this.viewModel!!.refresh()
        this.viewModel!!.setReviewType(type)
        this.viewModel!!.getUserListData(Global.TYPE_BOARD_BOARD, this.peer_id)
    }

    fun bindEvents() {
        // bindToLifecycle ties both subscriptions to the activity's lifecycle. A false emission
        // changes nothing, leaving the loading flag and swipe spinner as they are.
        viewModel!!.dataChange.asObservable()
                .compose(bindToLifecycle())
                .subscribe { isSuccess ->
                    if (isSuccess) {
                        viewModel?.viewAdapter?.notifyDataSetChanged()
                        viewModel!!.isLoading = false
                        (findViewById(R.id.swipe) as SwipeRefreshLayout).isRefreshing = false
                    }
                }


        viewModel!!.dataChangeHeader.asObservable()
                .compose(bindToLifecycle())
                .subscribe { isSuccess ->
                    if (isSuccess) {
                        val result = viewModel!!.result as ModelNetworkMsg
                        // A refused or failed call leaves the header as it is and says why.
                        if (result.code != "0000") {
                            Util.Toast(this, result.msg)
                            return@subscribe
                        }
                        // The user record is read from the shared UtilOb.trans holder, not from
                        // result.
                        this.peer_info = UtilOb.trans as ModelUser

                        val img_url = peer_info!!.img_url

                        // A null or empty URL falls back to the "user_img" entry of
                        // Global.default_img, the map Splash recreates at startup.
                        if (img_url.isNullOrEmpty()) {
                            Util.setUrlImg(this, this.findViewById(R.id.user_img) as RoundedImageView, Global.default_img.get("user_img"))
                        } else {
                            Util.setUrlImg(this, this.findViewById(R.id.user_img) as RoundedImageView, img_url!!)
                        }

                        (findViewById(R.id.text_name) as TextViewBold).Text(peer_info!!.nick_name)

                    }
                }
    }
}
