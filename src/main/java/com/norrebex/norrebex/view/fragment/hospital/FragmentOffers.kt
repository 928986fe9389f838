/*
 * Shows the hospital's offers in a vertical list backed by a ViewModelExplore that this fragment
 * owns. onCreateView creates the view model and an adapter over its dataList, attaches the adapter
 * and subscribes to dataChange. Only then does it ask for offers by the activity's biz_id, so the
 * subscription already exists when that load signals a change. Each true signal refreshes the
 * adapter and clears isLoading.
 */
package com.norrebex.norrebex.view.fragment.hospital

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import kotlinx.android.synthetic.main.fragment_hospital_offers.view.*

class FragmentOffers : FragmentMaster() {
    var viewModel : ViewModelExplore? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_hospital_offers, container, false)
        viewModel = ViewModelExplore(requireContext())
        // The adapter wraps the view model's dataList itself, so items added to that list appear
        // after notifyDataSetChanged.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(), viewModel,viewModel!!.dataList, -1,-1)
        initView(v)
        bindEvents(v)
        // Requires the host to be a Hospital with a non-null view model; otherwise the cast or !!
        // throws.
        viewModel!!.getHospitalOffers((activity as Hospital).viewModel!!.biz_id)
        return v
    }

    fun initView(v: View){
        v.list_offers.layoutManager = LinearLayoutManager(requireContext())
        v.list_offers.adapter = viewModel!!.viewAdapter
    }
    fun bindEvents(v: View){

        // bindToLifecycle ends the subscription with the fragment's lifecycle; false values are
        // ignored and leave isLoading unchanged.
        viewModel!!.dataChange.asObservable().compose(this.bindToLifecycle()).subscribe {
            if(it){
                viewModel?.viewAdapter?.notifyDataSetChanged()
                viewModel!!.isLoading = false
            }
        }
    }
}
