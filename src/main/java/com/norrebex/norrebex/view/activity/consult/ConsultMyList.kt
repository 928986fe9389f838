/*
 * Shows the user's consult entries in a scrolling list that loads more as the user nears the end
 * and reloads on pull-to-refresh. onCreate builds a ViewModelConsult and gives it an adapter over
 * the view model's own dataList. It wires the views and subscribes to changes before asking for
 * the first page, so that page's result is seen. Scroll and refresh listeners ask the view model
 * for data, and its dataChange stream reports back. The activity then redraws the list and clears
 * both the loading flag and the refresh spinner.
 */
package com.norrebex.norrebex.view.activity.consult

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

import rx.functions.Action1

class ConsultMyList : ActivityMaster() {

    var viewModel: ViewModelConsult? = null

    var layoutManager: LinearLayoutManager? = null
    /**
     * Scroll metrics, overwritten on every scroll event and read only inside the listener below.
     */
    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_consult_list)

        viewModel = ViewModelConsult(this)
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)
        initView()
        bindEvents()
        viewModel!!.getListData()

    }


    fun initView() {

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_consult).layoutManager = layoutManager!!
        findViewById<RecyclerView>(R.id.list_consult).adapter = viewModel!!.viewAdapter
        findViewById<RecyclerView>(R.id.list_consult).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                // Example: with 30 items, 8 children on screen and the first fully visible item at
                // 12, 8+12=20 reaches 30-30/3=20, so a request may fire. When no item is fully
                // visible this position is -1, which pushes the trigger back by one item.
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Load the next page once the last third of the list comes into view
                if (totalItemCount > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount - totalItemCount / 3) {
                    // A request is skipped while one is in flight, once the view model marks the
                    // list complete, or while the list is empty. An empty list is left to the load
                    // started in onCreate or by a refresh.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                        viewModel!!.getListData()
                    }
                }
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh runs before getListData on each pull, and the spinner stays on until
                // dataChange emits true.
                viewModel!!.refresh()
                viewModel!!.getListData()
            }
        })

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

    }

    fun bindEvents() {

        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean?> {
                    override fun call(b: Boolean?) {
                        // Only true values act. A false value leaves isLoading as it was, so the
                        // scroll listener keeps holding back further requests.
                        if (b!!) {
                            viewModel!!.viewAdapter!!.notifyDataSetChanged()
                            viewModel!!.isLoading = false
                            findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                        }
                    }
                })

    }

}
