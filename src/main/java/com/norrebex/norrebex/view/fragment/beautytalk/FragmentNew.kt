/*
 * Shows a list of board reviews in a RecyclerView, asks for more as the user scrolls near the end,
 * and reloads on swipe or on app-wide signals. onCreateView builds the ViewModelReview and its
 * adapter first, because initView and bindEvents both read viewModel!!.viewAdapter, and only then
 * asks for the first data. The adapter is backed by viewModel.dataList, so any edit to that list
 * shows only after a notify call. All subscriptions go through bindToLifecycle, so they end with
 * this fragment's lifecycle.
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
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import rx.Subscriber

/*
Beauty TALK 신규 글 탭 프래그먼트
 */
class FragmentNew: FragmentMaster() {
    /* variables -----------------------------------------------------------------------------------------------------*/
    var viewModel: ViewModelReview? = null
    // 리스트
    var layoutManager: LinearLayoutManager? = null
    /**
     * Scroll counters written on every onScrolled call and read only inside that callback to
     * decide whether to fetch more.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    /* override functions --------------------------------------------------------------------------------------------*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_beautytalk_pager, container, false) // inflate view
        
        /* initialize view controller */
        viewModel = ViewModelReview(this.requireContext())
        // The adapter gets the view model's own dataList, so removals done here in bindEvents
        // change what the adapter shows.
        viewModel!!.viewAdapter = AdapterDataListMaster(this.requireContext(), viewModel!!, viewModel!!.dataList, -1, -1)

        // initialize view
        initView(v)

        // bind action
        bindEvents(v)

        // load list data
        viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_BOARD, viewModel!!.category)

        return v
    }

    /* functions -----------------------------------------------------------------------------------------------------*/
    // initialize view
    fun initView(v: View) {
        // Kept in a field because the scroll listener reads child and item counts from this same
        // manager.
        layoutManager = LinearLayoutManager(this.requireContext())
        v.findViewById<RecyclerView>(R.id.list_reviews).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.list_reviews).adapter = viewModel!!.viewAdapter

        // list 스크롤
        v.findViewById<RecyclerView>(R.id.list_reviews).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 스크롤이 끝에 도달했을 때 체크
                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                // This can be -1 when no row is fully visible, which lowers the sum and delays the
                // fetch.
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Fetches once the visible window passes two thirds of the list, using integer
                // division. With 30 items the mark is 30 - 10 = 20, so 5 children from position 15
                // gives 20 and triggers.
                if (totalItemCount > 0 && visibleItemCount + pastVisiblesItems >= totalItemCount - totalItemCount / 3) {
                    // Skips the request while a load is running, after the list is complete, or
                    // while the list is still empty, since the first fetch comes from
                    // onCreateView.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                        viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_BOARD, viewModel!!.category)
                    }
                }

            }
        })

        // swipe refresh
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        // refresh is called before the reload request; the spinner is turned off in bindEvents
        // when dataChange emits true.
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            viewModel!!.refresh()
            viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_BOARD, viewModel!!.category)
        }

    }

    // bind action
    fun bindEvents(v: View) {
        // A true value means new data arrived: the list is redrawn, isLoading is cleared so
        // scrolling can fetch again, and the swipe spinner stops. False values are ignored.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe { aBoolean ->
            if (aBoolean!!) {
                viewModel!!.viewAdapter!!.notifyDataSetChanged()
                viewModel!!.isLoading = false
                v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            }
        }

        // reviews change
        UtilOb.talkItemChange.compose(bindToLifecycle()).subscribe(object : Subscriber<Any>() {
            override fun onCompleted() { }

            override fun onError(e: Throwable) { }

            override fun onNext(o: Any) {
                // Each emission is cast to ModelReviews; "U" redraws the matching row in place and
                // "D" removes it, found by equals against each entry.
                val modelReviews = o as ModelReviews
                if (modelReviews.cell_state!! == "U") {
                    for (i in 0..viewModel!!.dataList.size - 1) {
                        if (modelReviews.equals(viewModel!!.dataList.get(i) as ModelReviews)) {
                            if (viewModel != null && viewModel!!.viewAdapter != null) {
                                viewModel!!.viewAdapter!!.notifyItemChanged(i)
                            }
                            // Stops at the first equal entry, so only one row is redrawn.
                            break
                        }
                    }

                } else if (modelReviews.cell_state!! == "D") {
                    for (i in 0..viewModel!!.dataList.size - 1) {
                        if (modelReviews.equals(viewModel!!.dataList.get(i) as ModelReviews)) {
                            // The loop range is fixed before removal, so the break below is
                            // needed; going on after removeAt would read past the shortened list.
                            viewModel!!.dataList.removeAt(i)
                            if (viewModel != null && viewModel!!.viewAdapter != null) {
                                viewModel!!.viewAdapter!!.notifyDataSetChanged()
                            }
                            break
                        }
                    }
                }

            }
        })

        // BeautyTalk writing is completed
        UtilOb.beautyTalkWrite.asObservable().compose(bindToLifecycle()).subscribe { aBoolean ->
            if (aBoolean!!) {
                // A finished write reloads the list so the new post can appear.
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_BOARD, viewModel!!.category)
            }
        }

        // user login complete
        UtilOb.userLoginRefresh.asObservable().compose(bindToLifecycle()).subscribe { aBoolean ->
            if (aBoolean!!) {
                if (viewModel != null)
                    viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_BOARD, viewModel!!.category)
            }
        }

        // event to top of list
        UtilOb.scrollTopTalk.asObservable().compose(bindToLifecycle()).subscribe { aBoolean ->
            if (aBoolean!!) {
                // Scrolls the list smoothly back to its first row when the scroll-to-top signal is
                // true.
                v.findViewById<RecyclerView>(R.id.list_reviews).smoothScrollToPosition(0)
            }
        }

    }

    override fun onResume() {
        super.onResume()

    }

}
