/*
 * Shows one banner image: onCreateView inflates the banner item layout, and initView loads the
 * picture into it from the URL passed in the fragment arguments.
 */
package com.norrebex.norrebex.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.fragment.master.FragmentMaster

class FragmentBanner : FragmentMaster() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		val view: View = inflater.inflate(R.layout.listitem_banner, container, false)

		initView(view)
		bindEvents(view)
		return view
	}

	fun initView(v: View){
			// The fragment must be created with an arguments Bundle holding "img_url"; without a
			// Bundle the !! throws.
			Util.setUrlImg(requireContext(), v.findViewById<ImageView>(R.id.img), arguments!!.getString("img_url"))
	}

	fun bindEvents(v: View){

	}



}
