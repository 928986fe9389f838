/*
 * A bottom-anchored action sheet for one review. It offers delete when review_user_id matches the
 * signed-in user and report otherwise. Confirming either choice sets action to "D" or "S", hides
 * the sheet and calls setReviewAction on the shared ViewModelReview. The dotAction subscriber
 * turns a "0000" reply into a result left on that view model: "0000" after a delete, "0001" after
 * a report. Then it dismisses. Any other reply shows the sheet again with the server message. The
 * result is preset to "0001", so closing without a successful delete never leaves "0000".
 */
package com.norrebex.norrebex.view.dialog

import android.content.Context
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import rx.Subscription

/**
 * vm must really be a ViewModelReview, or the cast in init throws.
 */
class DialogReviewDot(context: Context, vm : ViewModelMaster, review_id: String, review_user_id : String)
      : Dialog(context) {

    /**
     * Stays empty until a confirmation sets "D" (delete) or "S" (report); the subscriber branches
     * on it.
     */
    var action : String = ""
    var viewModel: ViewModelReview? = null
    var review_id : String
    var review_user_id: String
    var obResut: Subscription? = null
    var dialog: DialogReviewDot? = null

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        val ln_params = this.window.attributes
        ln_params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        ln_params.dimAmount = 0.5f
        // Bottom gravity plus a layout width equal to the display width makes the dialog span the
        // bottom edge.
        ln_params.gravity = Gravity.BOTTOM
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.attributes = ln_params
        setContentView(R.layout.dialog_review_dot)

        var layout_params = findViewById<LinearLayout>(R.id.layout_main).layoutParams
        layout_params.width = Global.display!!.width
        findViewById<LinearLayout>(R.id.layout_main).layoutParams = layout_params

        this.review_id = review_id
        this.review_user_id = review_user_id
        dialog = this
        viewModel = vm as ViewModelReview
        // This default marks "no delete done" for the caller sharing the view model, even if the
        // dialog is closed without acting.
        viewModel!!.result = ModelNetworkMsg("0001", "")

        initView()
        bindEvents()
    }

    fun initView(){

        // Exactly one of the two options stays visible: delete for the review's own author, report
        // for everyone else.
        if(review_user_id != Global.userInfo.id){
            findViewById<LinearLayout>(R.id.layout_delete).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.layout_block).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.layout_delete).setOnClickListener{
            android.app.AlertDialog.Builder(context).setMessage("Do you want to delete?")
                    .setPositiveButton("Yes", { dialog, which ->
                        action = "D"
                        // The sheet is hidden while the request runs and comes back only on a
                        // failure reply.
                        findViewById<LinearLayout>(R.id.layout_main).visibility = View.INVISIBLE
                        viewModel!!.setReviewAction(review_id, action)
                    })
                    .setNegativeButton("Cancel", null)
                    .show()


        }
        findViewById<LinearLayout>(R.id.layout_block).setOnClickListener{
            android.app.AlertDialog.Builder(context).setMessage("Do you want to report?")
                    .setPositiveButton("Yes", { dialog, which ->
                        action = "S"
                        findViewById<LinearLayout>(R.id.layout_main).visibility = View.INVISIBLE
                        viewModel!!.setReviewAction(review_id, action)

                    })
                    .setNegativeButton("Cancel", null)
                    .show()

        }
    }
    fun bindEvents(){
        obResut = viewModel!!.dotAction.asObservable().subscribe{
            // Only true emissions are handled, so resetting the flag to false does not loop back
            // into this block.
            if(it){
                // The flag is reset so the next opening does not replay this answer.
                viewModel!!.dotAction.set(false)
                var result = viewModel!!.result as ModelNetworkMsg

                if(result.code == "0000"){
                    Util.Log("action : "+action)
                    if(action == "D"){
                        // The server message is dropped; only the code is kept for the caller.
                        result = ModelNetworkMsg("0000", "")
                        viewModel!!.result = result
                    }else if(action == "S"){
                        result = ModelNetworkMsg("0001", "")
                        viewModel!!.result = result
                        Toast.makeText(context, context.getText(R.string.take_it_from_here),Toast.LENGTH_SHORT).show()
                    }
                    dialog!!.dismiss()



                }else if(result.msg != null){
                    // A failure restores the hidden sheet, so the user can retry or close it.
                    findViewById<LinearLayout>(R.id.layout_main).visibility = View.VISIBLE
                    Toast.makeText(context,result.msg,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    override fun dismiss() {
        super.dismiss()
        // The subscription is only cancelled if it exists and is still active.
        if(obResut != null){
            if(!obResut!!.isUnsubscribed){
                obResut!!.unsubscribe()
            }
        }

    }

}
