/*
 * Presents the fragments held by a view model as the main pages of a state-saving fragment pager,
 * indexed straight into dataList.
 */
package com.norrebex.norrebex.adapter.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.trello.rxlifecycle.components.support.RxFragment

class AdapterMainViewPager(fm: FragmentManager?, viewModel: ViewModelMaster) : FragmentStatePagerAdapter(fm) {

    var viewModel: ViewModelMaster = viewModel
    var dataList: ArrayList<RxFragment> = viewModel.fragmentList;

    override fun getItem(position: Int): Fragment {
        return dataList[position];
    }

    override fun getCount(): Int {
        return dataList.size
    }

    /**
     * Fragments no longer in dataList give POSITION_NONE and are removed on notifyDataSetChanged.
     * Fragments that remain report their new index.
     */
    override fun getItemPosition(`object`: Any): Int {
        var index = dataList.indexOf(`object`)
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }


}
