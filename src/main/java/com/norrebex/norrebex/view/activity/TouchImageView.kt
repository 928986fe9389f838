/*
 * An activity that pages through full-screen images. For each path from UtilOb.getTransStringList
 * it builds a FragmentTouchView with the path under "img_url" and adds it to the ViewModelMain's
 * fragmentList. That view model then goes to the AdapterMainViewPager on the pager. The starting
 * position from the intent and a page listener keep the "current / total" labels in step,
 * numbering pages from 1. onCreate must create the view model before initView, because initView
 * dereferences it with !!.
 */
package com.norrebex.norrebex.view.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterMainViewPager
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.RxActivityCompact
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.fragment.FragmentTouchView
import com.norrebex.norrebex.viewmodel.ViewModelMain

class TouchImageView : RxActivityCompact() {

    var viewModel: ViewModelMain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touchimageview)

        viewModel = ViewModelMain(this)
        initView()
        bindEvents()
    }

    fun initView(){
        for (path in UtilOb.getTransStringList()){
            val fragmentTouchView = FragmentTouchView()
            val bundle = Bundle(1)
            bundle.putString("img_url", path)
            fragmentTouchView.setArguments(bundle)
            viewModel!!.fragmentList.add(fragmentTouchView)
        }

        val adapterMainViewPager = AdapterMainViewPager(getSupportFragmentManager(), viewModel!!)
        findViewById<ViewPager>(R.id.pager).adapter = adapterMainViewPager
        // Keeps up to three pages on each side of the current one alive, so nearby fragments are
        // not rebuilt when swiping back and forth.
        findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position is 0-based; the label adds 1, so the first page reads 1.
                findViewById<TextView>(R.id.text_now_count).Text((position + 1).toString())
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // Falls back to page 0 when the intent carries no "position".
        val position = getIntent().getIntExtra("position", 0)
        // Set directly as well as in the listener: selecting page 0 on a fresh pager is no change
        // and fires no onPageSelected.
        findViewById<TextView>(R.id.text_now_count).Text((position + 1).toString())
        // The total is read from the adapter's dataList.
        findViewById<TextView>(R.id.text_full_count).Text(adapterMainViewPager.dataList.size.toString())
        findViewById<ViewPager>(R.id.pager).setCurrentItem(position, true)
    }

    fun bindEvents(){
    }
}
