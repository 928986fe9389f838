/*
 * Hosts a two-page ViewPager for the newest and hot talk lists, with two tab labels kept in step
 * with it. onCreateView creates a ViewModelReview before initView, because initView fills its
 * fragmentList, builds AdapterMainViewPager from it and wires the tab clicks, the write button and
 * the page listener. ReplaceFragment restyles the tabs and moves the pager. It runs once at setup
 * and again on each tab tap or page change. onResume asks whatever viewAdapter the view model
 * holds to refresh.
 */
package com.norrebex.norrebex.view.fragment.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.support.v4.view.ViewPager
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterMainViewPager
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.review.BeautyTalkWrite
import com.norrebex.norrebex.view.fragment.beautytalk.FragmentHot
import com.norrebex.norrebex.view.fragment.beautytalk.FragmentNew
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

class FragmentBeautyTalk : FragmentMaster() {
    /**
     * Page index of the newest list, writable only inside this class, while FRAGMENT_HOT is fixed
     * at 1. Both must match the order in which pages are added to fragmentList.
     */
    var FRAGMENT_NEW = 0
        private set
    val FRAGMENT_HOT = 1

    var viewModel : ViewModelReview? = null

    var v : View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_beautytalk, container, false)

        // Must exist before initView runs, since initView dereferences it with !!.
        viewModel = ViewModelReview(requireContext())

        initView(view)
        bindEvents(view)

        v = view

        return view
    }

    fun initView(v : View) {

        // A tap moves the pager through ReplaceFragment, and if the page changes, the page
        // listener calls ReplaceFragment again with the same index.
        v.findViewById<TextViewRegular>(R.id.tab_beauty_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ReplaceFragment(v, FRAGMENT_NEW)
            }
        })
        v.findViewById<TextViewRegular>(R.id.tab_beauty_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ReplaceFragment(v, FRAGMENT_HOT)
            }
        })

        v.findViewById<ImageView>(R.id.btn_write).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When loginCheck returns false the click ends here, so the write screen opens
                // only after a passing check.
                if (!Util.loginCheck(context!!)) return
                val intent = Intent(activity, BeautyTalkWrite::class.java)
                Util.startActivity(requireContext(), intent, "bottom")
            }
        })

        // Added in the order that matches FRAGMENT_NEW = 0 and FRAGMENT_HOT = 1.
        viewModel!!.fragmentList.add(FragmentNew())
        viewModel!!.fragmentList.add(FragmentHot())

        val adapter = AdapterMainViewPager(childFragmentManager, viewModel!!)
        v.findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        // With only two pages, a limit of 2 keeps both page fragments alive while the user
        // switches between them.
        v.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2
        // Runs before the page listener is attached, so this first call highlights tab 1 and sets
        // page 0 without any callback.
        ReplaceFragment(v, FRAGMENT_NEW)

        v.findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swipes arrive here too, so the tab highlight follows the pager whether the user
            // tapped or swiped.
            override fun onPageSelected(position: Int) {
                ReplaceFragment(v, position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    fun bindEvents(v: View) {

    }

    // Highlights the selected tab and moves the pager to it
    fun ReplaceFragment(v: View,tabIdx : Int) {

        // Both tabs are first reset to grey with no background, so only the matching tab ends up
        // highlighted. Any index other than 0 or 1 leaves both tabs grey but is still passed to
        // setCurrentItem.
        v.findViewById<TextViewRegular>(R.id.tab_beauty_1).setTextColor(Color.parseColor("#8c8c8c"))
        v.findViewById<TextViewRegular>(R.id.tab_beauty_2).setTextColor(Color.parseColor("#8c8c8c"))

        v.findViewById<TextViewRegular>(R.id.tab_beauty_1).setBackgroundResource(0)
        v.findViewById<TextViewRegular>(R.id.tab_beauty_2).setBackgroundResource(0)

        if (tabIdx == FRAGMENT_NEW) {
            v.findViewById<TextViewRegular>(R.id.tab_beauty_1).setTextColor(Color.parseColor("#333333"))
            v.findViewById<TextViewRegular>(R.id.tab_beauty_1).setBackgroundResource(R.drawable.border_bottom_red)

        } else if (tabIdx == FRAGMENT_HOT) {
            v.findViewById<TextViewRegular>(R.id.tab_beauty_2).setTextColor(Color.parseColor("#333333"))
            v.findViewById<TextViewRegular>(R.id.tab_beauty_2).setBackgroundResource(R.drawable.border_bottom_red)

        }

        // The pager moves only after the tabs are styled, and the true argument makes it a smooth
        // scroll.
        v.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(tabIdx, true)
    }

    override fun onResume() {
        super.onResume()
        // The safe calls skip the refresh when either the view model or its viewAdapter is null.
        viewModel?.viewAdapter?.notifyDataSetChanged()
    }
}
