/*
 * Shows the first-run guide as pager pages, each a FragmentIntro given its index and the scheme
 * extra this activity was started with. A page listener swaps the next button for the start button
 * on the last page, and the start button saves init_view before passing the scheme on to
 * MainActivity and closing the guide.
 */
package com.norrebex.norrebex.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.norrebex.norrebex.MainActivity
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterMainViewPager
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.RxActivityCompact
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.fragment.intro.FragmentIntro
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import me.relex.circleindicator.CircleIndicator

/**
 * 기능 : 첫 실행 안내 (FragmentIntro 4 페이지). 마지막 페이지의 시작 버튼으로 init_view = "Y" 저장 후 MainActivity 로 이동
 */
class Intro : RxActivityCompact() {

    /**
     * Sets the number of pages built, the offscreen limit and which position counts as last, so
     * changing it changes all three.
     */
    val PAGE_COUNT = 4

    var viewModel: ViewModelMaster? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        viewModel = ViewModelMaster()
        initView()
        bindEvents()
    }

    fun initView() {
        val scheme = intent.getStringExtra("scheme")
        // Each page gets its index, 0 to 3, and the scheme, which is null when the launching
        // intent has none.
        for (i in 0 until PAGE_COUNT) {
            val fragment = FragmentIntro()
            val bundle = Bundle(2)
            bundle.putInt("view_idx", i)
            bundle.putString("scheme", scheme)
            fragment.arguments = bundle
            viewModel!!.fragmentList.add(fragment)
        }

        val pager = findViewById<ViewPager>(R.id.intro_pager)
        // The adapter is handed the view model whose fragmentList was filled just above, so the
        // list is complete before the pager asks for pages.
        pager.adapter = AdapterMainViewPager(supportFragmentManager, viewModel!!)
        // A limit of PAGE_COUNT - 1, here 3, keeps all four pages alive from any position, so none
        // is rebuilt while swiping.
        pager.offscreenPageLimit = PAGE_COUNT - 1
        findViewById<CircleIndicator>(R.id.intro_indicator).setViewPager(pager)
        // onPageSelected is not called for the starting page, so the buttons for position 0 are
        // set by hand.
        setButton(0)
    }

    fun bindEvents() {
        val pager = findViewById<ViewPager>(R.id.intro_pager)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setButton(position)
            }
        })

        // 다음 페이지
        findViewById<TextViewBold>(R.id.btn_next).setOnClickListener {
            // This button is hidden on the last page, so a tap never asks for a position past it.
            pager.setCurrentItem(pager.currentItem + 1, true)
        }

        // 시작하기
        findViewById<TextViewBold>(R.id.btn_start).setOnClickListener {
            startMain()
        }
    }

    /**
     * 기능 : 마지막 페이지에서만 시작 버튼 표시
     */
    fun setButton(position: Int) {
        val isLast = position == PAGE_COUNT - 1
        findViewById<TextViewBold>(R.id.btn_next).visibility = if (isLast) View.GONE else View.VISIBLE
        findViewById<TextViewBold>(R.id.btn_start).visibility = if (isLast) View.VISIBLE else View.GONE
    }

    /**
     * 기능 : 안내 완료 저장 후 메인 이동 (scheme 전달)
     */
    fun startMain() {
        UtilData.setPreItemWithEver(this, "init_view", "Y")

        val intent = Intent(this, MainActivity::class.java)
        // this.intent is needed because the local val intent shadows the activity's own; the
        // scheme comes from the intent that started the guide.
        intent.putExtra("scheme", this.intent.getStringExtra("scheme"))
        Util.startActivity(this, intent, "")
        // Finishing removes the guide from the back stack, so Back from MainActivity does not lead
        // to it.
        finish()
    }
}
