/*
 * Builds one page of the intro pager from its "view_idx" argument. The index picks one of four
 * layouts and one string resource, and that string is passed to Text together with the page's
 * title view.
 */
package com.norrebex.norrebex.view.fragment.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.fragment.master.FragmentMaster

class FragmentIntro : FragmentMaster() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // arguments!! throws if no argument bundle was given, and Bundle.getInt returns 0 for a
        // missing "view_idx" key, so the first page is shown.
        val viewIdx = arguments!!.getInt("view_idx")
        val scheme = arguments!!.getString("scheme")

        // An index outside 0..3, for example 5, falls back to the tab1 layout.
        val view = when (viewIdx) {
            0 -> inflater.inflate(R.layout.viewpager_intro_tab1, container, false)
            1 -> inflater.inflate(R.layout.viewpager_intro_tab2, container, false)
            2 -> inflater.inflate(R.layout.viewpager_intro_tab3, container, false)
            3 -> inflater.inflate(R.layout.viewpager_intro_tab4, container, false)
            else -> inflater.inflate(R.layout.viewpager_intro_tab1, container, false)
        }
        // This when has no else branch, so an index such as 5 inflates tab1 but sets no title.
        when (viewIdx) {
            0 -> Text(view.findViewById<TextViewBold>(R.id.text_1_title), getString(R.string.main_review_c))
            1 -> Text(view.findViewById<TextViewBold>(R.id.text_2_title), getString(R.string.main_review_b))
            2 -> Text(view.findViewById<TextViewBold>(R.id.text_3_title), getString(R.string.main_talk_b))
            3 -> Text(view.findViewById<TextViewBold>(R.id.text_4_title), getString(R.string.main_review_d))
        }
        return view
    }
}
