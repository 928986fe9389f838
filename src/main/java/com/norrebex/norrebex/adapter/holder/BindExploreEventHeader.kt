/*
 * Builds the explore screen's header: an auto-scrolling banner pager and a horizontal category
 * strip. Each part is built only while its sub view model (viewModelBanner or viewModelCategory)
 * is still null, so later binds of the same view model skip rebuilding it. The banner fragments
 * repeat Global.bannerList three times. The pager starts on the first page of the middle copy, and
 * once scrolling goes idle, a landing in the first or last copy is moved without animation to the
 * matching page of the middle copy. Touches pause auto-scrolling until the finger lifts.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterBannerViewPager
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelBanner
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.fragment.FragmentBannerMain
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindExploreEventHeader(context:Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){
    var itemView:View = holder.itemView

    init {
        var viewModel = vm as ViewModelExplore

        //배너
        if (viewModel.viewModelBanner == null) {
            // Assigning this first means the block below runs only once for this view model.
            viewModel.viewModelBanner = ViewModelExplore(context)

            // With four banners this makes 12 fragments: copies at indices 0-3, 4-7 and 8-11.
            for (j in 0..2) {
                for (i in 0..Global.bannerList.size - 1) {
                    val banner = Global.bannerList.get(i) as ModelBanner
                    val fragmentMain = FragmentBannerMain()

                    // The 3 is only the initial capacity; the four keys put below still fit.
                    var bundle = Bundle(3)

                    bundle.putString("img_url", banner.img_url)
                    bundle.putString("link", banner.link)
                    bundle.putString("login_check",banner.login_check)
                    bundle.putString("event_parent_id",banner.event_parent_id)

                    fragmentMain.arguments = bundle
                    viewModel.viewModelBanner!!.fragmentList.add(fragmentMain)
                }
            }

            // The cast fails unless the context is a FragmentActivity.
            val adapter = AdapterBannerViewPager((context as FragmentActivity).getSupportFragmentManager() , viewModel.viewModelBanner!!)
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setAdapter(adapter)

            // Keeps two pages on each side of the current one alive.
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setOffscreenPageLimit(2)

            //여백부터 맞추기
            val density = context.resources.displayMetrics.density
            // With clipping off, page content can also draw inside the pager's padding.
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setClipToPadding(false)

            //플리킹 효과
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setInterval(3000) //3초 후 슬라이드
            // The argument delays the first automatic slide by 3000 ms.
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).startAutoScroll(3000)

            // Holds the page to jump to once scrolling settles; -1 means no jump is pending.
            var selectPosition = -1;
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    // With four banners, page 2 maps to 6 and page 9 maps to 5, while pages 4-7
                    // are already in the middle copy and need no jump.
                    if (position <= Global.bannerList.size - 1)
                        selectPosition = position + Global.bannerList.size
                    else if (position >= Global.bannerList.size * 2)
                        selectPosition = position - Global.bannerList.size
                    else
                        selectPosition = -1
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // The jump waits for the idle state so it does not cut into the slide
                    // animation, and false makes it instant.
                    if (state == ViewPager.SCROLL_STATE_IDLE && selectPosition != -1) {
                        itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setCurrentItem(selectPosition, false)
                        selectPosition = -1
                    }
                }
            })
            // Starts on index size, the first page of the middle copy, so the user can swipe
            // either way.
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setCurrentItem(Global.bannerList.size, false)
            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // A null event would throw here.
                    when (event!!.action) {
                        MotionEvent.ACTION_DOWN -> {
                            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).stopAutoScroll()
                        }

                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).startAutoScroll()
                        }

                        MotionEvent.ACTION_MOVE -> {
                            itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).stopAutoScroll()
                        }
                    }
                    // Returning false lets the pager still handle the touch as a swipe.
                    return false
                }

            })

            //배너가 없을 경우
            if (Global.bannerList.size == 0)
                // With no banners there are no fragments, so the pager is hidden.
                itemView.findViewById<AutoScrollViewPager>(R.id.list_banner).visibility = View.GONE
        }

        //카테고리
        if (viewModel.viewModelCategory == null) {
            // This layout is set on the outer view model, which is also the one handed to the
            // category adapter below.
            viewModel.viewLayoutId = R.layout.listitem_explore_event
            viewModel.viewModelCategory = ViewModelExplore(context)
            viewModel.viewModelCategory!!.dataList = Util.copyArray(Global.categoryList, "category")
            // The first category starts out checked; an empty list leaves nothing checked.
            if (viewModel.viewModelCategory!!.dataList.size != 0)
                (viewModel.viewModelCategory!!.dataList[0] as ModelCatetory).isCheck = true

            // The adapter is kept on the category view model, but it is built over the outer view
            // model and the copied list.
            viewModel.viewModelCategory!!.viewAdapter = AdapterDataListMaster(context, viewModel, viewModel.viewModelCategory!!.dataList, -1, -1)
            itemView.findViewById<RecyclerView>(R.id.list_type).layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.list_type).context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.list_type).adapter = viewModel.viewModelCategory!!.viewAdapter
        }
    }
}
