/*
 * Shows a profile list of reviews driven by a ViewModelReview whose adapter feeds a RecyclerView,
 * and swaps between that list and a logged-out panel according to Global.userInfo. onCreateView
 * builds the view model and adapter, wires the list and swipe refresh, subscribes to events, then
 * sets type and mode before requesting the first page, which it does only when logged in. Later
 * pages load as scrolling nears the end, and pull-to-refresh reloads. Every subscription is tied
 * to the fragment lifecycle through bindToLifecycle, and reacts to emissions by redrawing the
 * adapter, toggling panels or scrolling to the top.
 */
package com.norrebex.norrebex.view.fragment.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.dialog.DialogLogin
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import rx.functions.Action1

class FragmentProfile : FragmentMaster() {

    var viewModel: ViewModelReview? = null

    var layoutManager : LinearLayoutManager? = null

    /**
     * Scroll counters, rewritten on every onScrolled call and read only there.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    /**
     * Handler() binds to the looper of the thread that constructs the fragment; it is used to post
     * adapter redraws.
     */
    val updateHandler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_profile, container, false)

        viewModel = ViewModelReview(requireContext())
        // The adapter must exist before initView, which attaches it to the RecyclerView.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(), viewModel, viewModel!!.dataList!!, R.layout.fragment_profile_header, -1)

        initView(view)
        bindEvents(view)

        // Set after bindEvents but before the first getListData, so the first request uses these
        // values.
        viewModel!!.type = Global.TYPE_REVIEW_REVIEW
        viewModel!!.mode  = Global.TYPE_BOARD_BOARD

        // Either id or nskey differing from "0" counts as logged in; only when both are "0" does
        // the logout panel show and no data get requested.
        if(Global.userInfo.id != "0" || Global.userInfo.nskey != "0") {
            view.findViewById<SwipeRefreshLayout>(R.id.swipe).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.view_logout).visibility = View.GONE
            viewModel!!.getListData(Global.userInfo.id, viewModel!!.category)
        } else {
            view.findViewById<SwipeRefreshLayout>(R.id.swipe).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.view_logout).visibility = View.VISIBLE
        }
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    fun initView(v: View) {

        layoutManager = LinearLayoutManager(requireContext())

        v.findViewById<RecyclerView>(R.id.list_profile).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.list_profile).adapter = viewModel!!.viewAdapter

        v.findViewById<RecyclerView>(R.id.list_profile).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // Prefetch threshold uses integer division: with 30 items it is 30 - 10 = 20, so 5
                // visible children with the first fully visible at position 15 reach 20 and
                // trigger a load. If no row is fully visible, the position is -1 and lowers the
                // sum.
                if (totalItemCount > 0 && visibleItemCount + pastVisiblesItems >= totalItemCount - totalItemCount/3) {
                    // Blocks a second request while one is running, after the last page, and
                    // before the first page has filled the list; isLoading is cleared in the
                    // dataChange handler.
                    if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList!!.size != 0) {
                        viewModel!!.getListData(Global.userInfo.id, viewModel!!.category)
                    }
                }
            }
        })

        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object  : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh runs before the fetch; the spinner is stopped when dataChange later
                // emits true.
                viewModel!!.refresh()
                viewModel!!.getListData(Global.userInfo.id, viewModel!!.category)
            }
        })

        v.findViewById<LinearLayout>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(context, DialogLogin::class.java))
            }
        })
    }

    fun profileHeaderSet(v: View) {
        // Only row 0 is redrawn, and only when the list has items; with a null or empty list
        // nothing happens.
        if(viewModel!!.dataList != null && viewModel!!.dataList!!.size > 0)
            viewModel?.viewAdapter?.notifyItemChanged(0)
    }

    fun  bindEvents(v: View) {
        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        // False emissions are ignored; true redraws everything, ends the loading
                        // state and stops the refresh spinner.
                        if (aBoolean!!) {
                            viewModel?.viewAdapter?.notifyDataSetChanged()
                            viewModel!!.isLoading = false
                            v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                        }
                    }
                })

        UtilOb.profileInfoChange.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        if (aBoolean!!)
                            profileHeaderSet(v)
                    }
                })

        UtilOb.userLoginRefresh.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        if (aBoolean!!) {
                            // Same login test as in onCreateView, re-run after a login state
                            // change.
                            if(Global.userInfo.id != "0" || Global.userInfo.nskey != "0") {
                                v.findViewById<SwipeRefreshLayout>(R.id.swipe).visibility = View.VISIBLE
                                v.findViewById<RelativeLayout>(R.id.view_logout).visibility = View.GONE
                            } else {
                                v.findViewById<SwipeRefreshLayout>(R.id.swipe).visibility = View.GONE
                                v.findViewById<RelativeLayout>(R.id.view_logout).visibility = View.VISIBLE
                            }

                            if(viewModel != null)
                                viewModel!!.refresh()
                            // Mode is reset to board before reloading with the current user id.
                            viewModel!!.mode = Global.TYPE_BOARD_BOARD
                            viewModel!!.getListData(Global.userInfo.id, viewModel!!.category)
                        }
                    }
                })

        Global.chatCountProfileChange.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        if (aBoolean == true) {
                            val runnable = object : Runnable {
                                override fun run() {
                                    viewModel?.viewAdapter?.notifyDataSetChanged()
                                }
                            }
                            // A zero delay still defers the redraw to a later pass of the
                            // handler's looper instead of running it inside the emission.
                            updateHandler.postDelayed(runnable, 0)
                            // Setting the flag back to false lets the next true emission trigger
                            // another redraw.
                            Global.chatCountProfileChange.set(false)
                        }
                    }
                })

        UtilOb.scrollTopProfile.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean> {
                    override fun call(aBoolean: Boolean?) {
                        if (aBoolean!!)
                            // Smooth-scrolls the profile list back to its first row.
                            v.findViewById<RecyclerView>(R.id.list_profile).smoothScrollToPosition(0)
                    }
                })
    }
}
