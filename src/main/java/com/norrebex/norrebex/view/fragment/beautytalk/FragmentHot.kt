/*
 * Shows the hot board of reviews as a paged list with pull-to-refresh, backed by a ViewModelReview
 * that owns the data list, the adapter, the loading and completion flags and the category.
 * onCreateView builds the view model and adapter, wires the RecyclerView and swipe layout,
 * subscribes to the change streams and then asks for the first page. New pages are requested by
 * scrolling near the end, by pulling to refresh, or by a login refresh. The view model's
 * dataChange signal then redraws the list and clears the loading and refreshing state. Shared
 * UtilOb streams update or remove single rows and scroll the list to the top, each bound to the
 * fragment lifecycle.
 */
package com.norrebex.norrebex.view.fragment.beautytalk

import android.content.Intent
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
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import kotlinx.android.synthetic.main.fragment_beautytalk_pager.view.*

import rx.Subscriber
import rx.functions.Action1

class FragmentHot : FragmentMaster() {

    var viewModel: ViewModelReview? = null
    var layoutManager : LinearLayoutManager? = null
    /**
     * Scroll metrics, rewritten by the scroll listener on every scroll event.
     */
    var visibleItemCount:Int = 0
    var totalItemCount:Int = 0
    var pastVisiblesItems = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v= inflater.inflate(R.layout.fragment_beautytalk_pager,container,false)

        viewModel = ViewModelReview(requireContext())
        // The adapter must exist before initView, which attaches viewModel.viewAdapter to the
        // RecyclerView.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(),viewModel, viewModel!!.dataList,-1,-1)
        initView(v)
        bindEvents(v)

        viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_HOT, viewModel!!.category)

        return v
    }

    fun initView(v: View) {
        layoutManager =  LinearLayoutManager(requireContext())
        v.list_reviews.layoutManager = layoutManager!!
        v.list_reviews.adapter = viewModel!!.viewAdapter
        v.list_reviews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // An empty adapter skips the check, so scrolling never requests the first page;
                // that comes from onCreateView, pull-to-refresh or a login refresh.
                if (totalItemCount > 0) {

                    // load the next page once the last third of the list comes into view
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount - totalItemCount / 3) {
                        // Example: with 30 items the threshold is 30 - 30/3 = 20, so 8 visible
                        // rows starting at position 12 give 20 and trigger a load. The flags stop
                        // a second request while one is pending or once the list is complete.
                        // isLoading is cleared only by the dataChange handler.
                        if (!viewModel!!.isLoading && !viewModel!!.isListComplete && viewModel!!.dataList.size != 0) {
                            viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_HOT, viewModel!!.category)
                        }
                    }
                }
            }
        })

        v.swipe.setColorSchemeResources(R.color.colorPrimary)
        v.swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // refresh() runs before the request, and the spinner stays on until dataChange
                // emits true.
                viewModel!!.refresh()
                viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_HOT, viewModel!!.category)
            }
        })
    }

    fun bindEvents(v : View) {

        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                // Only a true emission redraws; false leaves isLoading and the spinner unchanged,
                // and a null value throws.
                if (t!!) {
                    viewModel!!.viewAdapter!!.notifyDataSetChanged()
                    viewModel!!.isLoading = false
                    v.swipe.isRefreshing = false
                }

            }

        })

        UtilOb.talkItemChange.compose(bindToLifecycle()).subscribe(object : Subscriber<Any>() {
            override fun onError(e: Throwable) {
            }

            override fun onCompleted() {
            }

            override fun onNext(o: Any) {
                // The cast throws if the stream carries anything other than a ModelReviews.
                val item: ModelReviews = o as ModelReviews

                // Matching uses equals and stops at the first hit. "U" redraws only that row, and
                // "D" removes it from the list; any other state is ignored.
                if (item.cell_state!!.equals("U")) {
                    for (inx in 0..(viewModel!!.dataList.size - 1)) {
                        val listItem: ModelReviews = viewModel!!.dataList[inx] as ModelReviews

                        if (item.equals(listItem)) {
                            viewModel?.viewAdapter?.notifyItemChanged(inx)

                            break
                        }
                    }
                } else if (item.cell_state!!.equals("D")) {
                    for (inx in 0..(viewModel!!.dataList.size - 1)) {
                        val listItem: ModelReviews = viewModel!!.dataList[inx] as ModelReviews

                        if (item.equals(listItem)) {
                            // The break is needed because the loop range was fixed from the old
                            // size, so continuing after a removal would index past the shortened
                            // list.
                            viewModel?.dataList!!.removeAt(inx)
                            viewModel?.viewAdapter?.notifyDataSetChanged()

                            break
                        }
                    }
                }
            }
        })

        // A login refresh reloads the hot board with the same steps as pull-to-refresh.
        UtilOb.userLoginRefresh.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                if (t!!) {
                    viewModel?.refresh()
                    viewModel!!.getListData(Global.TYPE_REVIEW_BOARD, Global.TYPE_BOARD_HOT, viewModel!!.category)
                }

            }

        })


        // scroll the list back to the top
        UtilOb.scrollTopTalk.asObservable().compose(bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(status: Boolean?) {
                if (status!!) {
                    v.list_reviews.smoothScrollToPosition(0)
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is only logged; requestCode, resultCode and data are not used.
        Util.Log("BKY", "TALK_HOT RESULT")

    }

}
