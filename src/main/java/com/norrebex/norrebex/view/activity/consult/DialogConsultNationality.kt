/*
 * Shows a full-screen, screenshot-blocked dialog listing countries for a nationality choice,
 * filtered live by the text typed in its edit box. The constructor sets up the window, fills the
 * shared nationality list from the global country list and builds the adapter before initView
 * attaches it to the RecyclerView. bindEvents then listens on the view model's nationalChange
 * stream and closes the dialog once a selection reports true. dismiss cancels that subscription.
 */
package com.norrebex.norrebex.view.activity.consult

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
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import rx.Subscription

class DialogConsultNationality(context: Context, vm: ViewModelMaster) : Dialog(context) {

    var dialog: DialogConsultNationality? = null

    var viewModel: ViewModelConsult? = null

    var obBiz: Subscription? = null
    var obMember: Subscription? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val params = window.attributes
        // This assignment replaces every window flag with only dim-behind and secure, so
        // FLAG_SECURE is set again here.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        params.dimAmount = 0.5f
        window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window!!.attributes = params
        setContentView(R.layout.dialog_review_write_biz)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runs only on API 23 and up, because Context.getColor needs it. initView later
                // sets this same bar's background on every version, and that later call takes
                // effect.
                findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(context.getColor(R.color.defaultBackgroundGray))
                window.statusBarColor = context.getColor(R.color.defaultBackgroundGray)
            }
        }

        val splitlayout = findViewById<LinearLayout>(R.id.actionbar_split)
        splitlayout.visibility = View.GONE

        val params2 = findViewById<LinearLayout>(R.id.layout_main).layoutParams
        // Sizes the root layout to the stored display size so the dialog fills the screen. It
        // needs Global.display to be set, or the call throws.
        params2.width = Global.display!!.width
        params2.height = Global.display!!.height
        findViewById<LinearLayout>(R.id.layout_main).layoutParams = params2

        dialog = this

        // The cast throws if the view model passed in is not a ViewModelConsult.
        viewModel = vm as ViewModelConsult

        if (Global.countryList.size > 0)
            // When the global list is empty, the previous dataList is kept.
            viewModel!!.viewModelNational!!.dataList = Util.copyArray(Global.countryList, "national")

        // The adapter holds the same dataList that bindAutoEditText later clears and refills, so
        // notifyDataSetChanged shows the filtered rows.
        viewModel!!.viewModelNational!!.viewAdapter = AdapterDataListMaster(context, viewModel!!.viewModelNational, viewModel!!.viewModelNational!!.dataList, -1, R.layout.listitem_consult_national)

        // initView must run after the adapter exists, or the RecyclerView would get a null
        // adapter.
        initView()

        bindEvents()
    }

    fun initView() {

        (findViewById<View>(R.id.edit_biz) as EditText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                bindAutoEditText(input)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        var lm = LinearLayoutManager(context!!)
        findViewById<RecyclerView>(R.id.biz_list).layoutManager = lm
        findViewById<RecyclerView>(R.id.biz_list).adapter = viewModel!!.viewModelNational!!.viewAdapter

        val mEditText = findViewById<TextViewBold>(R.id.actionbar_title)
        mEditText.Text(context!!.getString(R.string.nationality))

        findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(Color.parseColor(context!!.getString(R.string.defaultBackgroundGray)))
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            dismiss()
        }
    }

    fun bindEvents() {

        // Only a true value closes the dialog; false values are ignored. The selected id and name
        // are read from the view model, where the adapter's row handling is expected to store
        // them.
        obBiz = viewModel!!.viewModelNational!!.nationalChange.asObservable().subscribe { result ->
            if (result) {

                Util.Log("" + viewModel!!.viewModelNational!!.selectNationalId)
                Util.Log("" + viewModel!!.viewModelNational!!.selectNationalName)

                dismiss()
            }
        }
    }

    // Keeps only the countries whose name contains the typed text, ignoring case
    fun bindAutoEditText(text: String) {

        // Each call filters a fresh copy of the full global list, so deleting characters brings
        // earlier matches back. An empty text matches every name, because indexOf("") returns 0.
        val list = Util.copyArray(Global.countryList, "national")

        viewModel!!.viewModelNational!!.dataList.clear()

        for (Data in list) {
            // For example, typing "KOR" lowercases to "kor" and keeps "Korea", where the match is
            // found at index 0.
            if((Data as ModelCountry).name!!.toLowerCase().indexOf(text.toLowerCase()) != -1){

                viewModel!!.viewModelNational!!.dataList.add(Data)
            }
        }

        viewModel!!.viewModelNational!!.viewAdapter!!.notifyDataSetChanged()
    }

    /**
     * Unsubscribing here stops later nationalChange values from reaching this closed dialog.
     */
    override fun dismiss() {
        super.dismiss()

        if (obBiz != null && !obBiz!!.isUnsubscribed) {
            obBiz!!.unsubscribe()
        }
    }
}
