/*
 * Serves a view model's fragment list as the pages of a state-saving fragment pager, returning
 * each page's fragment directly from dataList.
 */
package com.norrebex.norrebex.adapter.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.trello.rxlifecycle.components.support.RxFragment

class AdapterBannerViewPager(fm: FragmentManager?, viewModel: ViewModelMaster) : FragmentStatePagerAdapter(fm) {

    var viewModel: ViewModelMaster = viewModel
    var nowPosition: Int = 0
    var dataList: ArrayList<RxFragment> = viewModel.fragmentList;

    override fun getItem(position: Int): Fragment {
        return dataList[position];
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * A fragment missing from dataList reports POSITION_NONE, so the pager drops it after
     * notifyDataSetChanged. A fragment still present reports its current index, so the pager can
     * move it.
     */
    override fun getItemPosition(`object`: Any): Int {
        var index = dataList.indexOf(`object`)
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }


}
