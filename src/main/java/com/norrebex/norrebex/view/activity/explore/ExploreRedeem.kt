/*
 * Shows the user's redeemed offers in a paged, swipe-refreshable list backed by ViewModelExplore.
 * Scrolling into the last third of the loaded items requests another page, guarded by the view
 * model's `isLoading` and `isListComplete` flags. Each `dataChange` emission refreshes the
 * adapter, clears `isLoading` and stops the refresh spinner, which makes the next page request
 * possible.
 */
package com.norrebex.norrebex.view.activity.explore

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelExplore

import kotlinx.android.synthetic.main.activity_explore_redeem.*

import rx.functions.Action1

class ExploreRedeem : ActivityMaster() {

    var viewModel: ViewModelExplore? = null
    var layoutManager: LinearLayoutManager? = null
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_redeem)

        // The adapter is built over the view model's own `dataList` before initView attaches it to
        // the RecyclerView.
        viewModel = ViewModelExplore(this).apply {
            viewAdapter = AdapterDataListMaster(this@ExploreRedeem, this, dataList, -1, -1)
        }

        initView()
        // The subscription is made before the first fetch so that fetch's completion is observed.
        bindEvents()
        viewModel!!.getRedeemListData()

    }


    fun initView() {
        layoutManager = LinearLayoutManager(this)
        list_explore.layoutManager = layoutManager
        list_explore.adapter = viewModel!!.viewAdapter
        list_explore.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Load the next page once the last third of the list comes into view
                if (totalItemCount > 0 && visibleItemCount + pastVisiblesItems >= totalItemCount - totalItemCount / 3) {
                    // A new page is requested only when no load is running, more pages remain and
                    // at least one page has already been loaded.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                        viewModel!!.getRedeemListData()
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        swipe.setColorSchemeResources(R.color.colorPrimary)
        // Pull-to-refresh resets the view model, then loads the first page again.
        swipe.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            viewModel!!.refresh()
            viewModel!!.getRedeemListData()
        })
        actionbar_title.Text(getString(R.string.redeemed))
        actionbar_left.setOnClickListener { finish() }

    }


    fun bindEvents() {
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle<Boolean>())
            .subscribe(object : Action1<Boolean> {
                override fun call(aBoolean: Boolean?) {
                    if (aBoolean!!) {

                        viewModel!!.viewAdapter!!.notifyDataSetChanged()
                        // Resetting the flag after each emission lets the scroll listener ask for
                        // the following page.
                        viewModel!!.isLoading = false
                        swipe.setRefreshing(false)

                    }

                }

            })

    }

}
