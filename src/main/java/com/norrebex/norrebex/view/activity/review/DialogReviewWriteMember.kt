/*
 * Shows a full-screen, screenshot-blocked dialog for picking a member of the business selected in
 * the shared review view model, or for entering a new name when nothing matches. On construction
 * it fills the member view model's dataList from Global.reviewBizMemberList, keeps only entries
 * whose biz_id equals selectBizId, and builds an adapter over that same list. Each edit of the
 * search field rebuilds dataList, filtered by name and business, and refreshes the adapter. The
 * dialog closes when memberChange turns true, when the add button is pressed, or on the back
 * action, and dismiss ends the memberChange subscription.
 */
package com.norrebex.norrebex.view.activity.review

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewMember
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewMidium
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import rx.Subscription
import rx.functions.Action1

/**
 * vm must be a ViewModelReviewWrite, because init casts it without a check.
 */
class DialogReviewWriteMember(context: Context, var biz_name: String, vm: ViewModelMaster) : Dialog(context) {
    var dialog: DialogReviewWriteMember? = null
    /**
     * Set in bindEvents and released in dismiss, so the listener cannot close the dialog or reset
     * the flag after the dialog is gone.
     */
    var obMember: rx.Subscription? = null
    var viewModel: ViewModelReviewWrite? = null

    override fun dismiss() {
        super.dismiss()
        if (obMember!=null && !obMember!!.isUnsubscribed() ){
            obMember!!.unsubscribe()
        }
    }

    init {
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val lp = this.getWindow().getAttributes()
        // Assigning flags replaces every earlier window flag, so FLAG_SECURE is set again here
        // next to the dim flag to keep screenshots blocked.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        lp.dimAmount = 0.5f
        this.getWindow().setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.getWindow().setAttributes(lp)
        this.setContentView(R.layout.dialog_review_write_member)

        // Only API 23 and above recolor the toolbar and status bar, since Context.getColor(int)
        // needs that level.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                val toolbar: RelativeLayout = this.findViewById(R.id.actionbar_layout) as RelativeLayout
                toolbar.setBackgroundColor(context.getColor(R.color.defaultBackgroundGray));

                window.statusBarColor = context.getColor(R.color.defaultBackgroundGray)
            }
        }


        this.findViewById<LinearLayout>(R.id.actionbar_split).setVisibility(View.GONE)
        val params = findViewById<LinearLayout>(R.id.layout_main).layoutParams
        // Global.display must already be set, or this throws; the main layout takes its full width
        // and height.
        params.width = Global.display!!.width
        params.height = Global.display!!.height
        findViewById<LinearLayout>(R.id.layout_main).layoutParams = params

        dialog = this

        viewModel = (vm as ViewModelReviewWrite)

        // The list is rebuilt from copyArray each time the dialog is built; for selectBizId A and
        // entries with biz_id A, B, A the loop below keeps entries one and three and stops with i
        // at 2.
        viewModel?.viewModelMember!!.dataList = com.norrebex.norrebex.util.Util.copyArray(Global.reviewBizMemberList,"reviewmember")

        // keep only the members of the selected business; removing shifts the rest down, so i only advances on keep
        var i = 0
        while (i < viewModel!!.viewModelMember!!.dataList.size){
            val member = viewModel!!.viewModelMember!!.dataList[i] as ModelReviewMember
            // With no selected business, every entry is removed and the list starts empty.
            if (viewModel!!.viewModelBiz!!.selectBizId != null){
                if (viewModel!!.viewModelBiz!!.selectBizId.equals(member.biz_id)){
                    (viewModel!!.viewModelMember!!.dataList[i] as ModelReviewMember).biz_name = biz_name
                    i++
                } else{
                    viewModel?.viewModelMember!!.dataList.removeAt(i)
                }
            }else{
                viewModel?.viewModelMember!!.dataList.removeAt(i)
            }
        }
        this.biz_name = biz_name

        // The adapter holds this same dataList instance, so the clear and add calls in
        // bindAutoEditText show up once notifyDataSetChanged runs.
        viewModel!!.viewModelMember!!.viewAdapter = AdapterDataListMaster(context, viewModel!!.viewModelMember,viewModel!!.viewModelMember!!.dataList,-1,R.layout.listitem_review_write_member)


        // initView must run after the adapter exists, because it attaches viewAdapter to the
        // RecyclerView.
        initView()
        bindEvents()
    }



    fun initView(){
        this.findViewById<EditText>(R.id.edit_member).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                bindAutoEditText(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<RecyclerView>(R.id.biz_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.biz_list).adapter = viewModel!!.viewModelMember!!.viewAdapter

        this.findViewById<LinearLayout>(R.id.btn_add_doctor).setOnClickListener (object: View.OnClickListener{
            override fun onClick(v: View?) {
                // selectMemberId is set to -1 and the name comes from text_add_doctor, which
                // bindAutoEditText filled with the search text, so the typed name is what gets
                // stored.
                viewModel!!.viewModelMember!!.selectMemberId = -1
                viewModel!!.viewModelMember!!.selectMemberName = findViewById<TextViewMidium>(R.id.text_add_doctor).text.toString()
                dismiss()
            }

        })

        this.findViewById<TextViewBold>(R.id.actionbar_title).Text(context.getString(R.string.choose_doctor))
        this.findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener (object: View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun bindEvents(){
        obMember = viewModel!!.viewModelMember!!.memberChange.asObservable().subscribe(object : Action1<Boolean>{
            override fun call(t: Boolean?) {
                // A null emission makes t!! throw.
                if (t!!){
                    dismiss()
                    // The flag is reset so the next opening does not close at once.
                    viewModel!!.viewModelMember!!.memberChange.set(false)
                }
            }
        })
    }

    fun bindAutoEditText(text:String){

        // Filtering starts from the global list again on every change, not from the current
        // dataList, so deleting characters brings back members that an earlier, longer query hid.
        var list:ArrayList<ModelMaster> = com.norrebex.norrebex.util.Util.copyArray(Global.reviewBizMemberList,"reviewmember")
        var dataList = viewModel!!.viewModelMember!!.dataList
        // Clearing in place keeps the list the adapter holds; replacing it would leave the adapter
        // on the old list.
        dataList.clear()
        for ( m in list){
            val member = (m as ModelReviewMember)
            // Matching is a case-insensitive substring test, so "ab" matches "Abc", and empty text
            // matches every name.
            if (member.name.toLowerCase().indexOf(text.toLowerCase()) != -1){
                // Unlike init, a null selectBizId adds nothing here instead of removing entries.
                if (viewModel!!.viewModelBiz!!.selectBizId != null){
                    if (member.biz_id.equals(viewModel!!.viewModelBiz!!.selectBizId)){
                        viewModel!!.viewModelMember!!.dataList.add(m)
                    }
                }

            }
        }
        viewModel!!.viewModelMember!!.viewAdapter!!.notifyDataSetChanged()


        // With no match, the add button shows the search text as its label; with any match it is
        // hidden.
        if (viewModel!!.viewModelMember!!.dataList.size == 0){
            this.findViewById<LinearLayout>(R.id.btn_add_doctor).visibility = View.VISIBLE
            this.findViewById<TextViewMidium>(R.id.text_add_doctor).Text(text)
        }else{
            this.findViewById<LinearLayout>(R.id.btn_add_doctor).visibility = View.GONE
        }

    }

}
