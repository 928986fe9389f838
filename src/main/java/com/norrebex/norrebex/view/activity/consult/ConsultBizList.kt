/*
 * Shows the list of businesses for one consult, taking the consult id and business count from the
 * launching intent. The view model owns the data list and the adapter. onCreate builds the adapter
 * over that list, wires the views, subscribes to the view model's dataChange signal and then asks
 * for the first page. Pulling to refresh calls refresh() and reloads the same consult. Each true
 * dataChange signal redraws the list and stops the spinner.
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
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

import rx.functions.Action1

/**
 * This class is for consult biz list
 */
class ConsultBizList : ActivityMaster() {
    /*===============================
         * Variables
         *===============================*/
    var viewModel: ViewModelConsult? = null

    /*===============================
          * Global variables
          *===============================*/
    var consult_id = ""
    var biz_count = ""
    var layoutManager: LinearLayoutManager? = null

    /*===============================
         * Overridden methods
         *===============================*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consult_biz_list)

        // Both extras must be present: a missing one comes back null and fails the assignment to
        // these non-null String fields.
        consult_id = intent.getStringExtra("consult_id")
        biz_count = intent.getStringExtra("biz_count")

        viewModel = ViewModelConsult(this)
        // The adapter must exist before initView, which attaches viewModel.viewAdapter to the
        // RecyclerView.
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, R.layout.listitem_consult_biz_list)

        initView()
        // The subscription is made before getBizList is called below, so the first result is
        // already observed.
        bindEvents()

        viewModel!!.getBizList(consult_id)
    }

    /*===============================
           * Methods
           *===============================*/
    fun initView() {
        val viewClinic = findViewById<TextViewBold>(R.id.viewClinic)
        // For example, a biz_count of "3" shows as "3" followed by a space and the clinics string.
        viewClinic.text = biz_count + " " + getString(R.string.clinics)

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_biz).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.list_biz).adapter = viewModel!!.viewAdapter

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh() runs before the reload with the same consult_id; the spinner stays on
                // until dataChange reports true.
                viewModel!!.refresh()
                viewModel!!.getBizList(consult_id)
            }
        })
    }

    fun bindEvents() {
        // bindToLifecycle ends this subscription along with the activity's lifecycle.
        viewModel!!.dataChange!!.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(isChange: Boolean?) {
                        // Only a true value redraws the list; a false value does nothing.
                        if (isChange!!) {
                            viewModel!!.viewAdapter!!.notifyDataSetChanged()
                            viewModel!!.isLoading = false
                            findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(false)
                        }
                    }
                })
    }
}
