/*
 * Shows the follow board's reviews in a scrolling list backed by ViewModelReview, fetching pages
 * on creation, on pull-to-refresh and when scrolling nears the end. onCreateView builds the view
 * model and its adapter, wires the list and swipe layout, subscribes to dataChange, and only then
 * requests the first page. When dataChange emits true, the adapter redraws and the loading and
 * refreshing flags clear.
 */
package com.norrebex.norrebex.view.fragment.beautytalk

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import kotlinx.android.synthetic.main.fragment_beautytalk_pager.view.*

import rx.functions.Action1

class FragmentFollow : FragmentMaster() {

    /**
     * Set in initView and read by the scroll listener on every scroll event.
     */
    var layoutManager: LinearLayoutManager? = null
    var viewModel: ViewModelReview? = null

    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_beautytalk_pager, container, false)

        viewModel = ViewModelReview(requireContext())
        // initView reads viewAdapter, so the adapter must exist before initView runs.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(), viewModel, viewModel!!.dataList, -1, -1)
        initView(v)
        bindEvents(v)

        viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_FOLLOW, viewModel!!.category)

        return v
    }

    fun initView(v: View) {
        layoutManager = LinearLayoutManager(requireContext())
        v.list_reviews.layoutManager = layoutManager

        v.list_reviews.adapter = viewModel!!.viewAdapter

        v.list_reviews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                // With 30 items, the threshold is 30 - 10 = 20, so 5 visible children starting at
                // position 15 trigger a load. The value is -1 when no item is fully visible.
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Load the next page once the last third of the list comes into view
                if (totalItemCount > 0 && (visibleItemCount + pastVisiblesItems) >= ((totalItemCount) - ((totalItemCount) / 3))) {
                    // A request is skipped while isLoading is set, once the list is complete, or
                    // before any first-page data exists.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                        viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_FOLLOW, viewModel!!.category)
                    }
                }
            }
        })

        v.swipe.setColorSchemeResources(R.color.colorPrimary)
        v.swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh() runs before the fetch, which then uses the same arguments as the
                // initial load.
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_FOLLOW, viewModel!!.category)
            }
        })
    }

    fun bindEvents(v: View) {
        viewModel!!.dataChange.asObservable().compose(this@FragmentFollow.bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(dataChange: Boolean) {

                // False emissions are ignored, so the spinner and isLoading stay as they are.
                if (dataChange) {
                    viewModel!!.viewAdapter!!.notifyDataSetChanged()
                    viewModel!!.isLoading = false
                    v.swipe.isRefreshing = false
                }
            }
        })
    }
}
