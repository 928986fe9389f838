/*
 * A full-screen dialog, blocked from screenshots, lets the user pick a clinic from a list and
 * filter it by typed text. The constructor copies Global.reviewBizList into the view model's
 * dataList and builds the adapter. initView then attaches that adapter and a text watcher that
 * rebuilds the list on each edit. The dialog closes from the action bar's left area, or when the
 * view model's bizChange flag turns true; dismiss then ends the bizChange subscription.
 */
package com.norrebex.norrebex.view.activity.review

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewBiz
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import rx.Subscription

/**
 * vm is cast to ViewModelReviewWrite during construction, so any other ViewModelMaster subtype
 * throws ClassCastException.
 */
class DialogReviewWriteBiz(context: Context, vm: ViewModelMaster) : Dialog(context) {
    var dialog : DialogReviewWriteBiz? = null
    var viewModel : ViewModelReviewWrite? = null

    var obMember : Subscription? = null
    var obBiz : Subscription? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val params = window.attributes
        // Assigning params.flags replaces every existing flag, so FLAG_SECURE has to be repeated
        // here next to FLAG_DIM_BEHIND.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        params.dimAmount = 0.5f
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes = params

        setContentView(R.layout.dialog_review_write_biz)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only API 23 and up get the colour here, because getColor on Context needs that
            // level; initView sets the action bar colour on every level anyway.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(context.getColor(R.color.defaultBackgroundGray))
                window.statusBarColor = context.getColor(R.color.defaultBackgroundGray)
            }
        }

        findViewById<LinearLayout>(R.id.actionbar_split).visibility = View.GONE
        // The main layout is sized to Global.display, which must already be set or the !! throws.
        val layoutParams = findViewById<LinearLayout>(R.id.layout_main).layoutParams
        layoutParams.width = Global.display!!.width
        layoutParams.height = Global.display!!.height
        findViewById<LinearLayout>(R.id.layout_main).layoutParams = layoutParams

        dialog = this
        this.viewModel = vm as ViewModelReviewWrite

        // If the global list is empty, the view model keeps whatever dataList it already had.
        if(Global.reviewBizList.size > 0) {
            this.viewModel?.viewModelBiz!!.dataList = Util.copyArray(Global.reviewBizList, "reviewbiz")
        }

        // This must run before initView, which hands this adapter to the RecyclerView.
        viewModel!!.viewModelBiz!!.viewAdapter = AdapterDataListMaster(context, viewModel!!.viewModelBiz, viewModel!!.viewModelBiz!!.dataList, -1, R.layout.listitem_review_write_biz)

        initView()
        bindEvents()
    }

    fun initView() {
        findViewById<EditText>(R.id.edit_biz).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                bindAutoEditText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        findViewById<RecyclerView>(R.id.biz_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.biz_list).adapter = viewModel!!.viewModelBiz!!.viewAdapter

        findViewById<TextViewBold>(R.id.actionbar_title).Text(context.getString(R.string.choose_clinic))
        findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(Color.parseColor(context.getString(R.string.defaultBackgroundGray)))
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            dismiss()
        }
    }

    fun bindEvents() {
        // The subscription is kept in obBiz so dismiss can end it.
        obBiz = viewModel!!.viewModelBiz!!.bizChange.asObservable().subscribe {
            if(it!!) {
                dismiss()
                // The flag is reset so the next opening does not close at once.
                viewModel!!.viewModelBiz!!.bizChange.set(false)
            }
        }
    }

    // Keeps only the clinics whose name contains the typed text, ignoring case
    fun bindAutoEditText(text:String) {
        // Filtering always starts from a fresh copy of the full global list, so deleting
        // characters brings back items that were hidden before. For example, typing "OR" keeps
        // "North Clinic" because "north" contains "or" at index 1. An empty text matches at index
        // 0, so every item is kept.
        val list : ArrayList<ModelMaster> = Util.copyArray(Global.reviewBizList, "reviewbiz")
        viewModel!!.viewModelBiz!!.dataList.clear()
        for(item in list) {
            // Each item is cast to ModelReviewBiz, so any other model type in the global list
            // throws.
            if((item as ModelReviewBiz).name.toLowerCase().indexOf(text.toLowerCase()) != -1) {
                viewModel!!.viewModelBiz!!.dataList.add(item)
            }
        }
        viewModel!!.viewModelBiz!!.viewAdapter!!.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()
        // Only the bizChange subscription is ended, and only if it exists and is still active.
        if(obBiz != null && !obBiz!!.isUnsubscribed) obBiz!!.unsubscribe()
    }
}
