/*
 * Shows a paged list of explore items with floating consult buttons, and keeps the list in step
 * with events raised elsewhere in the app. onCreateView builds the view model and its adapter.
 * initView then wires scroll paging, the buttons and pull-to-refresh, and bindEvents subscribes to
 * the view model and UtilOb streams, before the first page is requested. All list data lives in
 * viewModel.dataList. Both scrolling and swipe refresh call getListData, and the dataChange
 * subscription redraws the list and clears isLoading and the refresh spinner. A second
 * ViewModelExplore held in consultChat handles only the chat-room request, and every subscription
 * is tied to the fragment lifecycle.
 */
package com.norrebex.norrebex.view.fragment.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelChatRoom
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.chat.ChatDetail
import com.norrebex.norrebex.view.activity.consult.ConsultPopup
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.view.fragment.dialog.FragmentExploreDot
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import kotlinx.android.synthetic.main.fragment_explore.view.*
import rx.Subscriber
import rx.functions.Action1

class FragmentExplore : FragmentMaster() {

    /**
     * Created in initView and dereferenced with !! on every scroll, so it must not be set to null
     * while the list is attached.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * These three counters are overwritten on every scroll callback, so values passed to their
     * setters last only until the next scroll.
     */
    private var pastVisiblesItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0

    private var isFAB : Boolean = false

    /**
     * Assigned in onCreateView before initView and bindEvents run; both dereference it with !!, so
     * calling them earlier throws.
     */
    private var viewModel: ViewModelExplore? = null

    fun getLayoutManager(): LinearLayoutManager?{
        return layoutManager
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager?){
        this.layoutManager = layoutManager
    }

    fun getPastVisiblesItems(): Int {
        return pastVisiblesItems
    }

    fun setPastVisiblesItems(pastVisiblesItems: Int) {
        this.pastVisiblesItems = pastVisiblesItems
    }

    fun getVisibleItemCount(): Int {
        return visibleItemCount
    }

    fun setVisibleItemCount(visibleItemCount: Int) {
        this.visibleItemCount = visibleItemCount
    }

    fun getTotalItemCount(): Int {
        return totalItemCount
    }

    fun setTotalItemCount(totalItemCount: Int) {
        this.totalItemCount = totalItemCount
    }

    fun isFAB(): Boolean {
        return isFAB
    }

    fun setFAB(FAB: Boolean) {
        isFAB = FAB
    }

    fun getViewModel(): ViewModelExplore? {
        return viewModel
    }

    fun setViewModel(viewModel: ViewModelExplore?) {
        this.viewModel = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_explore, container, false)

        viewModel = ViewModelExplore(requireContext())
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(), viewModel!!, viewModel!!.dataList, R.layout.fragment_explore_event_header, -1)
        // A separate instance, so the chat-room result and its dataChange signal never mix with
        // the explore list's data.
        viewModel!!.consultChat = ViewModelExplore(requireContext())

        // Views and subscriptions are set up before the first getListData call, so the dataChange
        // listener is already in place when that request is made.
        initView(v)
        bindEvents(v)
        viewModel!!.getListData(viewModel!!.category)

        return v
    }

    fun initView(v : View) {
        layoutManager = LinearLayoutManager(requireContext())
        v.list_bizs.layoutManager = layoutManager
        v.list_bizs.adapter = viewModel!!.viewAdapter

        v.list_bizs.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx : Int, dy : Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.childCount
                totalItemCount = layoutManager!!.itemCount
                // Returns -1 when no item is fully visible, which only lowers the sum tested
                // below.
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition()

                // load the next page once the last third of the list comes into view
                if (totalItemCount > 0 && visibleItemCount + pastVisiblesItems >= totalItemCount - totalItemCount / 3) {
                    // Stops duplicate requests while one is in flight or after the last page. An
                    // empty list is left to onCreateView, swipe refresh and login refresh, which
                    // load the first page.
                    if (viewModel!!.isLoading || viewModel!!.isListComplete || viewModel!!.dataList.size == 0) return

                    // Example: with 30 items the threshold is 30 - 30/3 = 20, so 6 visible rows
                    // starting at position 14 trigger a load. With 10 items integer division gives
                    // 10 - 3 = 7.
                    viewModel!!.getListData(viewModel!!.category)
                }
            }
        })

        val interpolator = OvershootInterpolator()

        // 61 dp in pixels, for example 183 px at density 3. freeCounsel is pushed twice that far
        // down and priceQoute once, so the two buttons stack below each other.
        val baseDP = resources.displayMetrics.density * 61
        Log.i("baseDP", "baseDP : $baseDP")

        // A duration of 0 makes the buttons jump straight to their offsets with no visible motion.
        ViewCompat.animate(v.freeCounsel).translationY(baseDP * 2).withLayer().setDuration(0L).setInterpolator(interpolator).start()
        ViewCompat.animate(v.priceQoute).translationY(baseDP).withLayer().setDuration(0L).setInterpolator(interpolator).start()

        // Locales other than these three keep the background set in the layout.
        when {
            Util.getLocale(context!!).equals("ja") -> v.fabBtn.setBackgroundResource(R.drawable.btn_float_nor_ja)
            Util.getLocale(context!!).equals("zh") -> v.fabBtn.setBackgroundResource(R.drawable.btn_float_nor_zh)
            Util.getLocale(context!!).equals("ko") -> v.fabBtn.setBackgroundResource(R.drawable.btn_float_nor_ko)
        }
        v.fabBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, ConsultPopup::class.java)
                startActivity(intent)
            }
        })

        v.priceQoute.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                adjustSendEvent("view_floating_consult")

                val intent = Intent(context, ExploreDetail::class.java)
                // Opens ExploreDetail for one fixed item and parent, whatever the list shows.
                intent.putExtra("id", "172")
                intent.putExtra("event_parent_id", "124")
                startActivity(intent)
            }
        })

        v.freeCounsel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // When loginCheck returns false nothing is logged or requested.
                if (!Util.loginCheck(requireContext())) return

                adjustSendEvent("view_floating_chat")
                // The answer arrives through consultChat.dataChange, handled in bindEvents.
                viewModel?.consultChat?.getConsultChatRoom()
            }
        })

        v.swipe.setColorSchemeResources(R.color.colorPrimary)
        v.swipe.setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // refresh is called before requesting the list again. The login-refresh
                // subscription below repeats this same pair.
                viewModel!!.refresh()
                viewModel!!.getListData(viewModel!!.category)
            }
        })
    }

    fun bindEvents(v : View) {
        // Only true emissions act, and false ones are ignored. Setting isLoading back to false
        // here is what lets the scroll listener request the next page.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe { b ->
            if (b!!) {
                viewModel?.viewAdapter?.notifyDataSetChanged()
                viewModel!!.isLoading = false
                v.swipe.isRefreshing = false
            }
        }

        viewModel!!.consultChat!!.dataChange.asObservable().compose<Boolean>(bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(b: Boolean?) {
                if (b!!) {
                    // A result code of "0000" counts as success, and any other code shows the
                    // server message as a toast.
                    val result = viewModel!!.consultChat!!.result as ModelNetworkMsg
                    // A refused or failed call opens no room and says why.
                    if (result.code != "0000") {
                        Util.Toast(requireContext(), result.msg)
                        return
                    }
                    val intent = Intent(activity, ChatDetail::class.java)
                    // The room comes from the first entry of consultChat.dataList, so a success
                    // result needs at least one ModelChatRoom there.
                    intent.putExtra("room_id", (viewModel!!.consultChat!!.dataList.get(0) as ModelChatRoom).room_id)
                    intent.putExtra("room_cd", (viewModel!!.consultChat!!.dataList.get(0) as ModelChatRoom).room_cd)
                    intent.putExtra("name", ((viewModel!!.consultChat!!.dataList.get(0) as ModelChatRoom)).biz_name)
                    intent.putExtra("ispush", true)
                    // NEW_TASK with CLEAR_TOP reuses an existing ChatDetail instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            }
        })

        UtilOb.getEventLikeChange().asObservable().compose<Boolean>(bindToLifecycle()).subscribe({ b ->
            if (b!!) {
                // Only the first item whose numeric id equals UtilOb.getId() is marked unliked.
                // The whole list is redrawn afterwards, even when nothing matched.
                for (master in viewModel!!.dataList) {
                    val model = master as ModelExplore

                    if (model.id.toInt() == UtilOb.getId()) {
                        model.is_like = "0"
                        break
                    }
                }

                viewModel!!.viewAdapter!!.notifyDataSetChanged()
            }
        })
        UtilOb.getUserLoginRefresh().asObservable().compose<Boolean>(bindToLifecycle()).subscribe({ b ->
            if (b!!) {
                viewModel?.refresh()
                viewModel?.getListData(viewModel?.category!!)
            }
        })

        UtilOb.getEventDotClick().asObservable().compose<Boolean>(bindToLifecycle()).subscribe({ b ->
            if (b!!) {
                // Each true emission shows a new bottom sheet under the tag "bottomSheet".
                FragmentExploreDot().show(childFragmentManager, "bottomSheet")
            }
        })

        UtilOb.getScrollTopExplore().asObservable().compose(bindToLifecycle()).subscribe {b ->
            if (b!!) {
                // Scrolls back to position 0, the header row.
                v.list_bizs.smoothScrollToPosition(0)
            }
        }

        UtilOb.getEventItemChange()
                .compose(bindToLifecycle<Any>())
                .subscribe(object : Subscriber<Any>() {
                    override fun onCompleted() {

                    }

                    // Errors from this stream are swallowed, so nothing is shown to the user.
                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(item: Any) {
                        val data = item as ModelExplore

                        // Items are matched with ==, which calls equals on ModelExplore. Only the
                        // first match is redrawn, and nothing changes if the item is not in the
                        // list.
                        for (i in 0..viewModel!!.dataList.size - 1) {
                            val d = viewModel!!.dataList[i] as ModelExplore

                            if (data == d) {
                                // adapter position is shifted by one for the header row
                                viewModel?.viewAdapter?.notifyItemChanged(i + 1)
                                break
                            }
                        }
                    }
                })

    }
}
