/*
 * Builds a dialog pinned to the bottom of the screen, dimmed behind and flagged secure, that shows
 * a scrollable list built from the view model's category data. The init block sets up the window
 * before setContentView and only then looks up views. It then stretches the main layout to the
 * display width, casts the view model and calls initView to attach the RecyclerView adapter and
 * the two closing buttons.
 */
package com.norrebex.norrebex.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class DialogSurgeryPart(context : Context, vm : ViewModelMaster) : Dialog(context){

	var dialog: DialogSurgeryPart? = null
	var viewModel: ViewModelReviewWrite? = null


	init {
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
		val lpWindow = window!!.attributes
		// Assigning flags replaces the window's whole flag set, so FLAG_SECURE is given again here
		// alongside FLAG_DIM_BEHIND.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
		lpWindow.dimAmount = 0.5f
		lpWindow.gravity = Gravity.BOTTOM
		window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		window!!.attributes = lpWindow
		setContentView(R.layout.dialog_surgery_part)

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Context.getColor exists only from API 23, so the action bar and status bar colours
			// are set only there, and older devices keep the layout defaults.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(context.getColor(R.color.defaultBackgroundGray));
				window!!.statusBarColor = context.getColor(R.color.defaultBackgroundGray)
			}
		}

		/* layout size */
		val layout_main : LinearLayout = findViewById(R.id.layout_main)
		val llparams = layout_main.layoutParams
		// Global.display must already be set before the dialog is built, or this !! throws.
		llparams.width = Global.display!!.width
		layout_main.setLayoutParams(llparams)


		this.dialog = this
		// vm must be a ViewModelReviewWrite; any other ViewModelMaster makes this cast throw
		// ClassCastException.
		this.viewModel = vm as ViewModelReviewWrite
		initView()
		bindEvents()

	}

	fun initView(){

		// The adapter is stored on viewModelCategory, so the view model holds the same adapter
		// that the list displays.
		viewModel!!.viewModelCategory!!.viewAdapter = AdapterDataListMaster(context, viewModel!!.viewModelCategory, viewModel!!.viewModelCategory!!.dataList, -1, R.layout.listitem_surgery_part)
		val list: RecyclerView = findViewById(R.id.list_part)
		list.adapter = viewModel!!.viewModelCategory!!.viewAdapter
		list.layoutManager = LinearLayoutManager(context)

		findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
			dialog?.dismiss()
		}
		findViewById<LinearLayout>(R.id.actionbar_done).setOnClickListener {
			dialog?.dismiss()
		}

	}

	fun bindEvents(){

	}



}
