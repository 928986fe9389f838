/*
 * Binds the header row of the review list and builds two widgets into it: a horizontal category
 * strip and a cover-flow pager of best reviews. Both are built only once, and their state is
 * stored on the ViewModelReview passed in as vm. A rebind skips the category setup once
 * vm.viewModelCategory exists. It skips the pager setup once vm.viewModelReviewBest exists, unless
 * that pager has no fragments while vm.dataListBest now has entries. The category strip copies
 * Global.categoryList, and the pager turns each best review into a FragmentReviewBest page.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.adapter.AdapterReviewBestViewPager
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.fragment.main.FragmentReviewBest
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

import me.crosswall.lib.coverflow.CoverFlow
import me.crosswall.lib.coverflow.core.PagerContainer
import me.relex.circleindicator.CircleIndicator

class BindReviewHeader(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int)
{
    lateinit var itemView: View

    init
    {
        itemView = holder.itemView

        // The cast throws ClassCastException if the holder is bound with any other view model
        // type.
        val vm = vm as ViewModelReview

        //category 셋팅
        if(vm.viewModelCategory == null)
        {
            // The null check above makes this block run only on the first bind, so the strip keeps
            // its own copy and checked state across rebinds.
            vm.viewLayoutId = R.layout.listitem_review
            vm.viewModelCategory = ViewModelReview(context)
            vm.viewModelCategory!!.dataList = Util.copyArray(Global.categoryList, "category")
            // The first category is marked checked so one item starts selected, and an empty list
            // is left with nothing checked.
            if(vm.viewModelCategory!!.dataList.size != 0)
            {
                (vm.viewModelCategory!!.dataList[0] as ModelCatetory).isCheck = true
            }
            vm.viewModelCategory!!.viewAdapter = AdapterDataListMaster(context, vm, vm.viewModelCategory!!.dataList, -1, -1)

            itemView.findViewById<RecyclerView>(R.id.review_type).layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.review_type).context, LinearLayoutManager.HORIZONTAL, false)
            itemView.findViewById<RecyclerView>(R.id.review_type).adapter = vm.viewModelCategory!!.viewAdapter
        }

        //viewpage 셋팅
        if(vm.viewModelReviewBest == null || (vm.viewModelReviewBest!!.fragmentList.size == 0 && vm.dataListBest.size > 0))
        {
            var layoutParams = itemView.findViewById<PagerContainer>(R.id.pager_container).layoutParams
            layoutParams.height = Util.getComputeHeight(0, 375, 190)
            itemView.findViewById<PagerContainer>(R.id.pager_container).layoutParams = layoutParams

            vm.viewModelReviewBest = ViewModelReview(context)

            for (itemBest in vm.dataListBest)
            {
                val item = itemBest as ModelReviews

                // Reviews with fewer than two images get no page, so the page count can be smaller
                // than vm.dataListBest.size.
                if(item.imgs == null || item.imgs.size() < 2)
                    continue

                val fragment = FragmentReviewBest()
                val bundle = Bundle(3)

                for (i in 0..item.imgs.size() - 1)
                {
                    // A type_cd of "1" fills img_before and any other value fills img_after. When
                    // two images share a type, the later one overwrites the earlier.
                    val typeCd = item.imgs!![i].asJsonObject.get("type_cd").asString
                    val imgUrl = item.imgs!![i].asJsonObject.get("img_url").asString

                    if(typeCd == "1") //before
                        bundle.putString("img_before", imgUrl)
                    else
                        bundle.putString("img_after", imgUrl)

                    // The same id is written on each pass, so the bundle ends up with at most
                    // three keys.
                    bundle.putString("id", item.id)
                }

                fragment.arguments = bundle
                vm.viewModelReviewBest!!.fragmentList.add(fragment)
            }

            val viewPagerAdapter = AdapterReviewBestViewPager((context as FragmentActivity).supportFragmentManager, vm.viewModelReviewBest!!)
            itemView.findViewById<ViewPager>(R.id.review_list_best).adapter = viewPagerAdapter
            // Up to four pages on each side of the current page stay attached, so the scaled
            // neighbours shown by CoverFlow are already laid out.
            itemView.findViewById<ViewPager>(R.id.review_list_best).offscreenPageLimit = 4

            // The pager is narrowed to 70% of the display width; with clipping turned off, the
            // neighbouring pages show in the leftover space.
            val width: Int = ((Global.display!!.width.toDouble() * 0.7)).toInt()
            itemView.findViewById<ViewPager>(R.id.review_list_best).clipToPadding = false
            itemView.findViewById<ViewPager>(R.id.review_list_best).clipChildren = false

            layoutParams = itemView.findViewById<ViewPager>(R.id.review_list_best).layoutParams
            layoutParams.width = width
            itemView.findViewById<ViewPager>(R.id.review_list_best).layoutParams = layoutParams

            itemView.findViewById<PagerContainer>(R.id.pager_container).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            itemView.findViewById<PagerContainer>(R.id.pager_container).setLayerType(View.LAYER_TYPE_HARDWARE, null);

            CoverFlow.Builder()
                    .with(itemView.findViewById<ViewPager>(R.id.review_list_best))
                    .pagerMargin(-50f)
                    .scale(0.2f)
                    .spaceSize(0f)
                    .build()

            // 가운데 페이지부터 보여줌
            if(vm.viewModelReviewBest!!.fragmentList.size > 2)
                itemView.findViewById<ViewPager>(R.id.review_list_best).setCurrentItem(vm.viewModelReviewBest!!.fragmentList.size / 2, false)

            val indicator = itemView.findViewById<CircleIndicator>(R.id.circle_indicator)
            // The indicator is attached after the adapter and the current item are set, so its
            // dots match the page count and start position.
            indicator.setViewPager(itemView.findViewById<ViewPager>(R.id.review_list_best))
        }
    }
}
