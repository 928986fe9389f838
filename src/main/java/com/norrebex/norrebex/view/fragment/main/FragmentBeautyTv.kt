/*
 * Shows a pull-to-refresh vertical list of videos backed by ViewModelBeautyTv. onCreateView
 * creates the view model and an AdapterDataListMaster over its dataList, then wires the list and
 * swipe layout, subscribes to signals and finally requests the first load. A true value on
 * dataChange refreshes the adapter and clears isLoading and the refresh spinner. A true value on
 * the shared UtilOb.scrollTopVideo scrolls to the top and reloads. Both subscriptions are tied to
 * the fragment lifecycle through bindToLifecycle.
 */
package com.norrebex.norrebex.view.fragment.main

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelBeautyTv
import rx.functions.Action1

class FragmentBeautyTv : FragmentMaster() {

    var viewModel : ViewModelBeautyTv? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_videos, container, false)

        viewModel = ViewModelBeautyTv(requireContext())
        // Set before initView, which attaches viewModel.viewAdapter to the RecyclerView.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(), viewModel, viewModel!!.dataList, -1, -1)

        initView(view)

        bindEvents(view)

        // Requested after bindEvents, so the dataChange subscription already exists when the first
        // load starts.
        viewModel!!.getVideos()

        return view
    }

    var layoutManager : LinearLayoutManager ? = null

    fun initView(v : View) {

        layoutManager = LinearLayoutManager(requireContext())
        v.findViewById<RecyclerView>(R.id.list_videos).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.list_videos).adapter = viewModel!!.viewAdapter
        v.findViewById<RecyclerView>(R.id.list_videos).setBackgroundColor(Color.WHITE)

        v.findViewById<RecyclerView>(R.id.list_videos).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Each scroll copies the layout manager's child count, item count and first fully
                // visible position into the fields below. The position is -1 when no item is fully
                // visible.
                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

            }
        })

        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // refresh runs before getVideos, and the spinner stays on until dataChange emits true.
            override fun onRefresh() {
                viewModel!!.refresh()
                viewModel!!.getVideos()
            }
        })
    }

    fun bindEvents(v : View) {

        viewModel!!.dataChange.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(aBoolean: Boolean?) {
                // aBoolean!! throws on a null emission, and false is ignored, which leaves
                // isLoading and the spinner as they were.
                if (aBoolean!!) {
                    viewModel?.viewAdapter?.notifyDataSetChanged()
                    viewModel!!.isLoading = false
                    v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                }
            }
        })

        UtilOb.scrollTopVideo.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(aBoolean: Boolean?) {
                // Any emitter of true on this shared signal scrolls the list to position 0 and
                // reloads, without calling refresh first.
                if (aBoolean!!) {
                    v.findViewById<RecyclerView>(R.id.list_videos).smoothScrollToPosition(0)
                    viewModel!!.getVideos()
                }
            }
        })
    }

    /**
     * Scroll snapshot written only by the list's scroll listener.
     */
    var visibleItemCount : Int = 0
    var totalItemCount : Int = 0
    var pastVisiblesItems : Int = 0

}
