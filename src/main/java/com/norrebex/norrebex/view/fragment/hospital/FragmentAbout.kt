/*
 * Shows the about tab for the business held by the hosting Hospital activity: a horizontal list of
 * categories, a vertical list of doctors, and text for description, hours and address.
 * onCreateView takes the activity's view model. initView then reads that view model's data as
 * ModelBiz and gives it new viewModelExpertise and viewModelDoctor objects. It fills their
 * dataList from the biz's parts and members JSON and attaches adapters built over those same
 * lists. The host must be a Hospital whose view model holds a ModelBiz, or the casts throw.
 */
package com.norrebex.norrebex.view.fragment.hospital

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelBiz
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelDoctor
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.view.fragment.master.FragmentMaster
import com.norrebex.norrebex.viewmodel.ViewModelHospital
import com.google.android.gms.maps.GoogleMap
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.fragment_hospital_about.view.*

class FragmentAbout : FragmentMaster() {
    var viewModel: ViewModelHospital? = null
    var item: ModelBiz? = null
    private var mMap:GoogleMap?=null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_hospital_about, container, false)
        // The view model is shared with the activity, so the child view models created in initView
        // are stored on the activity's object.
        viewModel = (activity as Hospital).viewModel

        initView(v)
        bindEvents()
        return v
    }

    fun initView(v: View){
        item = viewModel!!.data as ModelBiz
        // A new child view model is made on each call, so a recreated view starts with an empty
        // list instead of appending to the old one.
        viewModel!!.viewModelExpertise = ViewModelHospital(requireContext())
        viewModel!!.viewModelExpertise!!.viewAdapter =
            AdapterDataListMaster(requireContext(),viewModel!!.viewModelExpertise,viewModel!!.viewModelExpertise!!.dataList, -1,R.layout.listitem_doctor_expertise)
        for (s in item!!.parts){
            // Each part must be a JSON object with string name, det_cd and ref_1; a missing key
            // makes get return null and the asString call then throws.
            viewModel!!.viewModelExpertise!!.dataList.add(ModelCatetory(s.asJsonObject.get("name").asString,s.asJsonObject.get("det_cd").asString,s.asJsonObject.get("ref_1").asString))
        }
        
        v.list_expertise.layoutManager = LinearLayoutManager(v.list_expertise.context,LinearLayoutManager.HORIZONTAL,false)
        v.list_expertise.adapter =  viewModel!!.viewModelExpertise!!.viewAdapter

        viewModel!!.viewModelDoctor = ViewModelHospital(requireContext())
        item!!.members.forEach {
            // Timestamps in each member are parsed with this pattern when Gson maps the element to
            // ModelDoctor.
            val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
            viewModel!!.viewModelDoctor!!.dataList.add(gson.fromJson(it,ModelDoctor::class.java))
        }
        // The adapter is built after the list is filled; unlike the expertise adapter, no item
        // layout is passed here, only -1.
        viewModel!!.viewModelDoctor!!.viewAdapter = AdapterDataListMaster(requireContext(),viewModel!!.viewModelDoctor,viewModel!!.viewModelDoctor!!.dataList,-1,-1)
        v.list_doctors.layoutManager = LinearLayoutManager(requireContext())
        v.list_doctors.adapter =  viewModel!!.viewModelDoctor!!.viewAdapter

        val hospital = viewModel!!.data as ModelBiz

        v.text_about_detail.Text(hospital.info_msg)
        v.text_hour.Text(item!!.open_time_msg)
        v.text_addr.Text(item!!.addr)

    }

    // Called from onCreateView after initView; it attaches nothing.
    fun bindEvents(){

    }
}
