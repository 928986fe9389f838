/*
 * Fills one full-screen page with the image named by the img_url argument.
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

/**
 * 기능 : 이미지 크게보기 한 페이지 ("img_url" 인자의 이미지를 화면 가득)
 */
class FragmentTouchView : FragmentMaster() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		val view: View = inflater.inflate(R.layout.fragment_touch_view, container, false)

		initView(view)
		return view
	}

	fun initView(v: View){
		// When the arguments bundle or the key is missing, null is passed on to Util.setUrlImg.
		Util.setUrlImg(requireContext(), v.findViewById<ImageView>(R.id.img_touch), arguments?.getString("img_url"))
	}
}
