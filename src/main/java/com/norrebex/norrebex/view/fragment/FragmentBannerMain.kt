/*
 * Shows a main banner card whose image works as a link. initView sizes the card, loads the image
 * from the "img_url" argument and, when a "link" argument is present, splits it on colons and
 * sends image taps to onImgClickEvent. That method can require login first, then either opens an
 * in-app screen chosen by the "toapp" segments or opens a web view for a "url" link.
 */
package com.norrebex.norrebex.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.activity.CustomWebView
import com.norrebex.norrebex.view.activity.consult.ConsultPopup
import com.norrebex.norrebex.view.activity.consult.ConsultPriceQuote
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.view.fragment.master.FragmentMaster

class FragmentBannerMain : FragmentMaster() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		val view: View = inflater.inflate(R.layout.listitem_banner_main, container, false)

		initView(view)
		return view
	}

	fun initView(v: View){

		// Fills the shared Global.display when nothing has set it yet and a context is available.
		if (Global.display == null && context != null) {
			val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
			Global.display = wm.getDefaultDisplay()
		}
		val layout_cardview = v.findViewById<CardView>(R.id.view_card)

		var params: ViewGroup.LayoutParams = layout_cardview.getLayoutParams()
		params.height = Util.getComputeHeight(64, 360, 162)
		layout_cardview.layoutParams = params


		val img_url = arguments!!.getString("img_url")
		Util.setUrlImg(requireContext(), v.findViewById<ImageView>(R.id.img), img_url)


		val login_check = arguments!!.getString("login_check")
		// With no link, or an empty one, the image gets no click listener.
		if (arguments!!.getString("link") == null || arguments!!.getString("link")!!.length == 0){
			return
		}
		// For example, "toapp:review:42" becomes ["toapp", "review", "42"].
		val link = arguments!!.getString("link").split(":")
		v.findViewById<ImageView>(R.id.img).setOnClickListener {
			onImgClickEvent(link, login_check)
		}
	}

	fun onImgClickEvent(link: List<String>, login_check: String){
		if (link.size == 0){
			return
		}
		// When login_check is "Y", a false result from Util.loginCheck stops the tap from opening
		// anything.
		if (login_check == "Y" && !Util.loginCheck(context!!)){
			return
		}


		// For "toapp", the second segment picks the screen and the third carries its id; first
		// segments other than "toapp" and "url" do nothing.
		if (link[0] == "toapp"){
			val second = link[1]
			val third = link[2]


			if (second == "event"){

				var intent = Intent(context, ExploreDetail::class.java)
				intent.putExtra("event_parent_id", third)
				// Event links need a fourth segment: "toapp:event:7:12" passes event_parent_id "7"
				// and id "12".
				intent.putExtra("id", link[3])
				Util.startActivity(requireContext(), intent, "right")


			} else if (second == "board"){

				var intent = Intent(context, BeautyTalkDetail::class.java)
				intent.putExtra("id", third)
				intent.putExtra("type", "")
				startActivity(intent)

			} else if (second == "review"){

				var intent = Intent(context, ReviewDetail::class.java)
				intent.putExtra("id", third)
				intent.putExtra("type", "")
				startActivity(intent)

			} else if (second == "consult"){
				// Third segments other than "consult" and "mylist" open nothing.
				if (third == "consult"){
					startActivity(Intent(context, ConsultPopup::class.java))
				} else if (third == "mylist"){
					startActivity(Intent(context, ConsultPriceQuote::class.java))
				}
			}
		} else if (link[0] == "url"){

			// The address is everything after "url:", colons included (e.g. "url:https://host/path").
			val url = link.drop(1).joinToString(":")

			Util.Log("BKY", "url : " + url)

			var intent = Intent(context, CustomWebView::class.java)
			intent.putExtra("url", url)
			startActivity(intent)

		}

	}
}
