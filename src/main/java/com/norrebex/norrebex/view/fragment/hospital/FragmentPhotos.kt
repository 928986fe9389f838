/*
 * Lists photos for the business open in the Hospital activity, using a ViewModelReview created for
 * each view. The adapter is made over the view model's dataList before initView attaches it to
 * list_photos. bindEvents then subscribes to dataChange, and getHopitalPhoto is called last with
 * the activity's biz_id. Whenever dataChange emits true, the list is redrawn and isLoading is
 * reset.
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
import com.norrebex.norrebex.viewmodel.ViewModelReview
import kotlinx.android.synthetic.main.fragment_hospital_photos.view.*

class FragmentPhotos : FragmentMaster() {
    var viewModel : ViewModelReview? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_hospital_photos, container, false)
        viewModel = ViewModelReview(requireContext())
        // The adapter holds the same dataList reference as the view model, so items added there
        // only need a notify to be drawn.
        viewModel!!.viewAdapter = AdapterDataListMaster(requireContext(),viewModel,viewModel!!.dataList,-1,-1)
        initView(v)
        bindEvents()
        // Loading starts after the subscription exists; the cast and !! throw if the host is not a
        // Hospital or its view model is null.
        viewModel!!.getHopitalPhoto((activity as Hospital).viewModel!!.biz_id)
        return v
    }

    fun initView(v: View){
        val manager = LinearLayoutManager(requireContext())
        v.list_photos.layoutManager= manager
        v.list_photos.adapter = viewModel!!.viewAdapter
    }

    fun bindEvents(){

        // Emissions stop with the fragment lifecycle through bindToLifecycle; a false value does
        // nothing.
        viewModel!!.dataChange.asObservable().compose(this.bindToLifecycle()).subscribe {
            if(it){
                viewModel?.viewAdapter?.notifyDataSetChanged()
                viewModel!!.isLoading = false
            }
        }
    }

}
