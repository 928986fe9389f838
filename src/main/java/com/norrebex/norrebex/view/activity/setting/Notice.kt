/*
 * Shows a scrolling list of either notices or FAQ entries, chosen by the "type" extra: exactly
 * "notice" selects notices, and any other value selects FAQ. onCreate builds a ViewModelMain with
 * an adapter over its dataList, wires the views, subscribes to dataChange and only then starts the
 * first fetch. A true emission on dataChange redraws the list and clears the loading and refresh
 * flags. Notice lists also load more while scrolling, and pull-to-refresh refetches either type.
 */
package com.norrebex.norrebex.view.activity.setting

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelMain
import kotlinx.android.synthetic.main.activity_notice.*

class Notice : ActivityMaster() {
    var viewModel: ViewModelMain? = null
    var layoutManager: LinearLayoutManager? = null
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0
    var type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        // The launching intent must carry this extra; it decides the title, the fetch call and
        // whether paging on scroll is enabled.
        type = intent.getStringExtra("type")
        viewModel = ViewModelMain(this@Notice)
        // The adapter is stored on the view model before initView, which attaches it to the list.
        viewModel!!.viewAdapter = AdapterDataListMaster(this@Notice, viewModel, viewModel!!.dataList, -1, R.layout.listitem_notice)
        initView()
        bindEvents()
        if(type.equals("notice")) {
            viewModel!!.getNotice()
        }else {
            viewModel!!.getFaq()
        }
    }

    fun initView() {
        if(type.equals("notice")) {
            actionbar_title.Text(getString(R.string.notice))
        }else {
            actionbar_title.Text(getString(R.string.faq))
        }
        actionbar_left.setOnClickListener { finish() }
        layoutManager = LinearLayoutManager(this)
        list_main.layoutManager = layoutManager!!
        list_main.adapter = viewModel!!.viewAdapter
        if(type.equals("notice")) {
            // Only notice lists page on scroll; FAQ is fetched once per load or refresh.
            list_main.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    visibleItemCount = layoutManager!!.childCount
                    totalItemCount = layoutManager!!.itemCount
                    pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                    // Loads more once the visible range reaches the last third: with 30 items the
                    // bound is 30 - 30/3 = 20, so 8 visible rows starting at position 12 trigger
                    // it.
                    if ((totalItemCount > 0) && (visibleItemCount + pastVisiblesItems) >= (totalItemCount - (totalItemCount / 3))) {
                        // isLoading blocks a second request while one runs, and an empty dataList
                        // is left to the initial or refresh fetch.
                        if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                            if (type.equals("notice")) {
                                viewModel!!.getNotice()
                            } else {
                                viewModel!!.getFaq()
                            }
                        }
                    }
                }
            })
        }

        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener {
            // listReset runs before the fetch so the new request starts from the view model's
            // reset state.
            viewModel!!.listReset()
            if(type.equals("notice")) {
                viewModel!!.getNotice()
            }else {
                viewModel!!.getFaq()
            }
        }
    }

    fun bindEvents() {
        viewModel!!.dataChange.asObservable()
                .compose(bindToLifecycle<Boolean>())
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        viewModel!!.viewAdapter!!.notifyDataSetChanged()
                        // Clearing isLoading here is what lets the scroll listener request the
                        // next page.
                        viewModel!!.isLoading = false
                        swipe.isRefreshing = false
                    }
                }
    }
}
