/*
 * Shows a paged list of notifications and marks which ones were already viewed. onCreate builds
 * the view model and its adapter, reads the viewed ids from stored preferences into notiViewList,
 * then sets up the list and the subscriptions before it asks for the first page. Scrolling near
 * the end, swiping to refresh, or a true login refresh signal each call getListData again. When
 * dataChange emits true, every loaded item gets its isView flag from notiViewList and the list
 * redraws. The view model must exist before initView and bindEvents run, since both dereference it
 * with !!.
 */
package com.norrebex.norrebex.view.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelNotification
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelNotification

import kotlinx.android.synthetic.main.activity_notification.*

import rx.functions.Action1

class Notification : ActivityMaster() {

    var viewModel: ViewModelNotification? = null
    var layoutManager: LinearLayoutManager? = null
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    /**
     * Keys are notification ids, and a key being present means viewed; the stored value is never
     * read.
     */
    var notiViewList = HashMap<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        viewModel = ViewModelNotification(this)

        /*
      adapter
     */
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)

        /*
      actionbar
     */
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.main_notification_b))

        // Ids of notifications already viewed, stored as NOTI_COUNT entries NOTI_DATA_0..n
        val count = UtilData.getPreItem(this, "NOTI_COUNT")
        if (count != null && count.isNotEmpty()) {
            // A stored count of "3" gives 2, so NOTI_DATA_0 to NOTI_DATA_2 are read; "0" gives -1
            // and the loop is skipped. Non-numeric text makes toInt throw.
            val countInt = count.toInt() - 1
            if (countInt >= 0) {
                for (i in 0..countInt) {
                    val idStr = UtilData.getPreItem(this, "NOTI_DATA_$i")
                    if (idStr != null && idStr.isNotEmpty()) {
                        notiViewList.put(idStr.toInt(), 1)
                    }
                }
            }
        }

        initView()
        bindEvents()
        viewModel!!.getListData()
    }

    fun initView() {
        layoutManager = LinearLayoutManager(this)
        list_noti.layoutManager = layoutManager!!
        list_noti.adapter = viewModel!!.viewAdapter

        list_noti.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // These fields are overwritten on every scroll event and only feed the check
                // below.
                visibleItemCount = layoutManager?.childCount!!
                totalItemCount = layoutManager?.itemCount!!
                pastVisiblesItems = layoutManager?.findFirstVisibleItemPosition()!!

                if (totalItemCount > 0) {
                    // This asks for the next page once the visible rows reach two thirds of the
                    // items. With 30 items the threshold is 30 - 10 = 20, so a first visible
                    // position of 12 plus 8 visible children triggers it.
                    if ((visibleItemCount + pastVisiblesItems) >= (totalItemCount - (totalItemCount / 3))) {
                        // The isLoading guard stops repeated requests while scrolling. The
                        // dataChange handler is the only place here that clears it.
                        if (!(viewModel!!.isLoading) && !(viewModel!!.isListComplete)) {
                            // An empty list does not page, so the first load and reloads come only
                            // from the explicit getListData calls.
                            if (viewModel!!.dataList.size != 0) {
                                viewModel!!.getListData()
                            }
                        }
                    }
                }
            }
        })

        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh runs before getListData, so the reload starts after the view model's
                // refresh step.
                viewModel!!.refresh()
                viewModel!!.getListData()
            }
        })
    }

    fun bindEvents() {
        // bindToLifecycle ties the subscription to the activity's lifecycle.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                // A false emission does nothing, and a null one throws on t!!.
                if (t!!) {
                    for (i in 0..(viewModel!!.dataList.size - 1)) {
                        // The cast requires every item in dataList to be a ModelNotification; any
                        // other type throws ClassCastException.
                        val noti = viewModel!!.dataList.get(i) as ModelNotification

                        val viewed = notiViewList.get(noti.id.toInt())
                        // Ids stored when a row was opened (value 1) count as viewed; any other
                        // notification is new.
                        if (viewed == null) {
                            noti.isView = false
                        } else {
                            noti.isView = true
                        }
                    }

                    viewModel!!.viewAdapter!!.notifyDataSetChanged()
                    // Clearing isLoading and stopping the swipe spinner here is what lets scroll
                    // paging fire again.
                    viewModel!!.isLoading = false
                    swipe.isRefreshing = false
                }
            }
        })

        // userLoginRefresh is a shared observable; a true value reloads the list the same way a
        // swipe does.
        UtilOb.userLoginRefresh.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean?> {
            override fun call(t: Boolean?) {
                if (t!!) {
                    viewModel?.refresh()
                    viewModel!!.getListData()
                }
            }
        })
    }
}
