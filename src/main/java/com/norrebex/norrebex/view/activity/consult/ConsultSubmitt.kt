/*
 * Shows a dimmed, untitled popup window whose yes button simply closes it. onCreate sets the
 * window attributes and flags first, then inflates the layout and creates a ViewModelConsult.
 */
package com.norrebex.norrebex.view.activity.consult

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

class ConsultSubmitt : ActivityMaster() {

    var viewModel: ViewModelConsult? = null
    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val params = WindowManager.LayoutParams()
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        // Assigning a fresh LayoutParams replaces the window's attributes with defaults that carry
        // only the dim flag at half strength.
        window.attributes = params
        // requestWindowFeature has to run before setContentView, because the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

        setContentView(R.layout.activity_consult_submitt)
        viewModel = ViewModelConsult(this)
        initView()
        bindEvents()
    }

    fun initView() {
        findViewById<TextViewBold>(R.id.yesBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closing the window needs no view model call.
                finish()
            }
        })
    }

    fun bindEvents() {
    }
}
