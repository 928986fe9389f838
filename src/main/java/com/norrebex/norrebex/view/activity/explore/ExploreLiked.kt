/*
 * Shows the user's liked offers in a paged list with swipe-to-refresh, and drops an entry once it
 * is no longer liked. ViewModelExplore owns the data list, the loading flags and the adapter; this
 * activity wires them to the RecyclerView and asks the view model for the next page when the user
 * scrolls near the end. Each load ends with a `dataChange` emission, which clears `isLoading`,
 * stops the swipe spinner and refreshes the adapter, so another page can be requested.
 */
package com.norrebex.norrebex.view.activity.explore

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelExplore

import kotlinx.android.synthetic.main.activity_explore_liked.*

import rx.functions.Action1

class ExploreLiked : ActivityMaster() {

    /**
     * Created in onCreate before any other method runs, which is why the later `!!` accesses rely
     * on it being set.
     */
    var viewModel: ViewModelExplore? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * These three counts are overwritten on every scroll callback and are only read inside it.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_liked)

        // The adapter must exist before initView, which attaches `viewAdapter` to the list, and it
        // shares the view model's `dataList` so changes to that list appear in the adapter.
        viewModel = ViewModelExplore(this).apply {
            viewAdapter = AdapterDataListMaster(this@ExploreLiked, this, dataList, -1, -1)
        }

        initView()
        // Subscribing before the first fetch means the listener is in place when that fetch
        // reports its data.
        bindEvents()
        viewModel!!.getLikedListData()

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
                    // The empty-list check keeps scrolling from requesting pages before the first
                    // page has arrived.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                        viewModel!!.getLikedListData()
                    }
                }
            }

        })
        swipe.setColorSchemeResources(R.color.colorPrimary)
        // Swipe and the btn_event_ing button both reset the view model and fetch again from the
        // start.
        swipe.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            viewModel!!.refresh()
            viewModel!!.getLikedListData()

        })
        btn_event_ing.setOnClickListener {
            viewModel!!.refresh()
            viewModel!!.getLikedListData()
        }
        btn_event_end.setOnClickListener {  }

        actionbar_title.Text(getString(R.string.offers_i_liked))
        actionbar_left.setOnClickListener { finish() }

    }


    fun bindEvents() {
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle<Boolean>())
            .subscribe(object : Action1<Boolean> {
                override fun call(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        // Drop the first entry that is no longer liked
                        for (i in 0..viewModel!!.dataList.size - 1) {
                            if ((viewModel!!.dataList.get(i) as ModelExplore).is_like == "0") {
                                viewModel!!.dataList.removeAt(i)
                                UtilOb.eventLikeChange.set(true)
                                break
                            }

                        }

                        viewModel!!.viewAdapter!!.notifyDataSetChanged()
                        // Clearing isLoading here re-enables the scroll listener's next-page
                        // request.
                        viewModel!!.isLoading = false
                        swipe.setRefreshing(false)

                    }

                }

            })

    }

}
