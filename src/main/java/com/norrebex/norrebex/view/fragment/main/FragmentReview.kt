/*
 * Shows a scrolling list of reviews with pull-to-refresh, a write button and paging that loads
 * more as the user nears the end. onCreateView builds the view model and its adapter first,
 * because initView and bindEvents both use them, and then asks for the best reviews. The view
 * model's dataChangeHeader and dataChange subjects drive redraws and further requests. Shared
 * buses in UtilOb keep the list in step with edits, deletions, login changes, new posts and
 * scroll-to-top requests from elsewhere in the app.
 */
package com.norrebex.norrebex.view.fragment.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.review.ReviewWrite
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import rx.Subscriber
import rx.functions.Action1

class FragmentReview : FragmentMaster() {

    var layoutManager: LinearLayoutManager? = null
    var viewModel: ViewModelReview? = null
    /**
     * These three counts are rewritten on every scroll callback and are only read inside it.
     */
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val v = inflater.inflate(R.layout.fragment_review, container, false)

        viewModel = ViewModelReview(requireContext())
        // The list is created before the adapter, because the adapter constructor receives it
        // along with the header layout.
        viewModel!!.dataList = ArrayList()
        viewModel!!.viewAdapter =
                AdapterDataListMaster(
                        requireContext(),
                        viewModel,
                        viewModel!!.dataList,
                        R.layout.fragment_review_header,
                        -1
                )

        initView(v)

        bindEvents(v)


        viewModel!!.getListReviewBest()


        return v

    }

    //뷰 초기화
    fun initView(v: View) {

        layoutManager = LinearLayoutManager(v.findViewById<RecyclerView>(R.id.review_list).context, LinearLayoutManager.VERTICAL, false)
        v.findViewById<RecyclerView>(R.id.review_list).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.review_list).adapter = viewModel!!.viewAdapter
        v.findViewById<RecyclerView>(R.id.review_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                // This value is -1 when no item is fully visible. For example, with 30 items the
                // threshold is 30 - 10 = 20, so 5 visible children plus a first position of 15
                // reaches it and triggers a load.
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                //남은 아이템이 1/3 이하가 되면 다음 목록 로드
                if (totalItemCount > 0 && (visibleItemCount + pastVisiblesItems)
                        >= totalItemCount - (totalItemCount / 3)) {
                    // No request is made while one is already running, after the list is marked
                    // complete, or while the list is still empty.
                    if (viewModel!!.isLoading || viewModel!!.isListComplete || viewModel!!.dataList.size == 0) {
                        return
                    }

                    viewModel!!.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, viewModel!!.category)


                }


            }
        })

        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        v.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // refresh runs before the reload, so the request starts from the view model's
                // reset state.
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, viewModel!!.category)
            }
        })

        //리뷰 쓰기 클릭
        v.findViewById<ImageView>(R.id.btn_write).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // If the login check fails, the write screen is not opened.
                if (!Util.loginCheck(context!!)) {
                    return
                }

                startActivity(Intent(requireContext(), ReviewWrite::class.java))

            }
        })


    }

    fun bindEvents(v: View) {

        //데이터 변경 되면 전체 다시 랜더
        viewModel!!.dataChangeHeader.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean?> {
            override fun call(b: Boolean?) {
                // A null emission throws here because of the non-null assertion.
                if (b!!) {

                    viewModel!!.viewAdapter?.notifyDataSetChanged()

                    // last_id is cleared before the request that follows the full redraw.
                    viewModel!!.last_id = ""
                    viewModel!!.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, viewModel!!.category)

                }
            }
        })

        //데이터 변경 되면 다시 랜더
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean?> {
            override fun call(b: Boolean?) {
                if (b!!) {
                    viewModel?.viewAdapter?.notifyDataSetChanged()

                    // This is the only place in this file where isLoading is reset. Scroll paging
                    // therefore depends on dataChange emitting true after each load. The
                    // pull-to-refresh spinner is also stopped here.
                    viewModel!!.isLoading = false
                    v.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                }
            }
        })

        //글 변경 동기화
        UtilOb.reviewItemChange.compose<Any>(bindToLifecycle()).subscribe(object : Subscriber<Any>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable) {

            }

            override fun onNext(o: Any) {

                // Any emission that is not a ModelReviews makes this cast throw.
                val reviews = o as ModelReviews

                //아이템 업데이트
                if (reviews.cell_state!! == "U") {

                    for (i in 0 until viewModel!!.dataList.size) {
                        val modelReviews = viewModel!!.dataList[i] as ModelReviews
                        // Matching uses ModelReviews equality, and only the first match is
                        // handled.
                        if (reviews == modelReviews) {
                            // The adapter position is the list index plus one, to match the header
                            // row that sits before the data.
                            viewModel?.viewAdapter?.notifyItemChanged(i + 1)
                            break
                        }
                    }
                } else if (reviews.cell_state!! == "D") {

                    for (i in 0 until viewModel!!.dataList.size) {
                        val modelReviews = viewModel!!.dataList[i] as ModelReviews
                        if (reviews == modelReviews) {
                            // The loop breaks right after removeAt, so the shifted indices are
                            // never read. A full redraw follows in place of a single-item removal.
                            viewModel?.dataList!!.removeAt(i)
                            viewModel?.viewAdapter?.notifyDataSetChanged()
                            break
                        }
                    }
                }


            }
        })

        // A login change reloads the list from a refreshed state.
        UtilOb.userLoginRefresh.asObservable().compose(bindToLifecycle()).subscribe {
            if (it) {
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, viewModel!!.category)
            }
        }


        // The beautyTalkWrite event reloads the list the same way.
        UtilOb.beautyTalkWrite.asObservable().compose(bindToLifecycle()).subscribe {
            if (it) {
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, viewModel!!.category)
            }
        }


        UtilOb.scrollTopReview.asObservable().compose(bindToLifecycle()).subscribe {
            if (it) {

                // The review list scrolls back to the first adapter position, which is the header.
                v.findViewById<RecyclerView>(R.id.review_list).smoothScrollToPosition(0)

            }
        }


    }


}
