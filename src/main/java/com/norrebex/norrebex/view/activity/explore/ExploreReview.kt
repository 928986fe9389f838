/*
 * Shows a paged, pull-to-refresh list of reviews for one event, using the event and business
 * details passed in the launching intent. onCreate builds a ViewModelExplore and an adapter over
 * its dataList, sets up the list and swipe listeners, subscribes to dataChange and then requests
 * the first page with getEventReview. Later pages are requested from the scroll listener. Each
 * true emission on dataChange redraws the adapter and clears isLoading and the refresh spinner.
 * The chat button is shown only when the intent's is_redeem extra equals "1".
 */
package com.norrebex.norrebex.view.activity.explore

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.activity.chat.ChatMain
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelExplore

import kotlinx.android.synthetic.main.activity_explore_review.*

class ExploreReview : ActivityMaster()
{
    var viewModel : ViewModelExplore? = null

    // These three counters are overwritten on every scroll event and are read only by that
    // listener's threshold test.
    var pastVisiblesItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    var layoutManager : LinearLayoutManager? = null
    var event_id : String = ""
    var event_parent_id : String = ""

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_review)

        viewModel = ViewModelExplore(this)
        // The adapter holds the view model's dataList, so rows added to that list appear once
        // notifyDataSetChanged is called in bindEvents.
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, R.layout.activity_explore_review_header, R.layout.listitem_explore_review_detail)
        event_id = intent.getStringExtra("id");
        event_parent_id = intent.getStringExtra("event_parent_id");
        viewModel?.biz_id = intent.getStringExtra("biz_id");
        viewModel?.biz_name = intent.getStringExtra("biz_name");
        viewModel?.biz_logo = intent.getStringExtra("biz_logo");

        // The adapter and the dataChange subscription are set up before the first request, so the
        // first result has somewhere to land.
        initView()
        bindEvents()

        viewModel!!.getEventReview(event_id, event_parent_id)

        // A missing is_redeem extra compares as null against "1", which is false, so the button is
        // hidden.
        if(intent.getStringExtra("is_redeem").equals("1"))
        {
            btn_chat_now.visibility = View.VISIBLE;

        }
        else
        {
            btn_chat_now.visibility = View.GONE;
        }
        btn_chat_now.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?)
            {
                startActivity(Intent(this@ExploreReview, ChatMain::class.java));
            }
        })
    }

    fun initView()
    {
        // TOOLBAR =================================================================================
        Text(actionbar_title, getString(R.string.all_reviews))
        actionbar_left.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                finish()
            }
        })

        layoutManager = LinearLayoutManager(this)
        list_main.layoutManager = layoutManager
        list_main.adapter = viewModel!!.viewAdapter

        // Load the next page once the last third of the list comes into view
        list_main.addOnScrollListener(object: RecyclerView.OnScrollListener()
        {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int)
            {
                super.onScrolled(recyclerView, dx, dy)

                visibleItemCount = layoutManager!!.getChildCount();
                totalItemCount = layoutManager!!.getItemCount();
                pastVisiblesItems = layoutManager!!.findFirstCompletelyVisibleItemPosition();

                // This fires once the last visible row reaches the final third of the list. With
                // 30 items the threshold is 30 - 10 = 20, so a first fully visible position of 12
                // plus 8 visible children triggers a load. With 10 items the integer division
                // gives 10 - 3 = 7.
                if(totalItemCount > 0 && (visibleItemCount+pastVisiblesItems) >= totalItemCount - (totalItemCount/3))
                {
                    // isLoading blocks duplicate requests while one is in flight, and
                    // isListComplete stops requests after the last page. The empty-list check
                    // leaves the first page to onCreate or refresh.
                    if(viewModel!!.isLoading == false && viewModel!!.isListComplete == false && viewModel!!.dataList.size != 0)
                    {
                        viewModel!!.getEventReview(event_id, event_parent_id)
                    }
                }
            }

        });

        // Swipe to Refresh ========================================================================
        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener
        {
            override fun onRefresh()
            {
                // listReset runs before the request, so the reload starts from the view model's
                // reset list state rather than the scrolled one.
                viewModel!!.listReset()
                viewModel!!.getEventReview(event_id, event_parent_id)
            }
        })
    }

    fun bindEvents()
    {
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe {
            // Only true emissions update the screen and false ones are ignored. A null emission
            // throws here.
            if(it!!)
            {
                Util.Log("000 :P " + viewModel?.options)
                viewModel!!.viewAdapter!!.notifyDataSetChanged()
                // Clearing isLoading only after the redraw lets the scroll listener ask for the
                // next page again.
                viewModel!!.isLoading = false
                swipe.isRefreshing = false

            }
        }

    }

}
