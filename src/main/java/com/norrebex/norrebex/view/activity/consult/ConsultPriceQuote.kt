/*
 * Lists price quote requests using listitem_price_quote rows. The list reloads on pull-to-refresh,
 * on a header event from the view model, and on resume when a global flag asks for it. The view
 * model owns both the data list and the adapter. getConsult fills the list, and dataChange tells
 * the activity to redraw and stop the spinner. Every reload path calls refresh and then
 * getConsult, in that order.
 */
package com.norrebex.norrebex.view.activity.consult

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

import rx.functions.Action1

class ConsultPriceQuote : ActivityMaster() {

    var viewModel: ViewModelConsult? = null
    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_price_quote_requests)
        viewModel = ViewModelConsult(this)
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, R.layout.listitem_price_quote)
        initView()
        bindEvents()
        // Both subscriptions exist before this first request, so its dataChange emission is
        // handled.
        viewModel!!.getConsult()
    }

    fun initView() {
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_prie_quote).layoutManager = layoutManager!!
        findViewById<RecyclerView>(R.id.list_prie_quote).adapter = viewModel!!.viewAdapter
        // Text, imported from util, sets the action bar title from the string resource.
        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.price_quote_request))
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel!!.refresh()
                viewModel!!.getConsult()
            }
        })

    }

    fun bindEvents() {

        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean?> {
                    override fun call(b: Boolean?) {
                        if (b!!) {
                            viewModel!!.viewAdapter!!.notifyDataSetChanged()
                            viewModel!!.isLoading = false
                            // Clears both the loading flag and the pull-to-refresh spinner once
                            // new data has been drawn.
                            findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                        }
                    }

                })
        viewModel!!.dataChangeHeader.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean?> {
                    override fun call(b: Boolean?) {
                        // A true header event starts a full reload rather than a redraw. The
                        // dataChange that follows then updates the list.
                        if (b!!) {
                            viewModel!!.refresh()
                            viewModel!!.getConsult()
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Global.isRefresh is shared process-wide state. It is cleared before reloading, so each
        // time the flag is set it causes one reload. On the first resume after onCreate, a set
        // flag adds a second load on top of the one onCreate started.
        if (Global.isRefresh) {
            Global.isRefresh = false
            viewModel!!.refresh()
            viewModel!!.getConsult()
        }
    }
}
