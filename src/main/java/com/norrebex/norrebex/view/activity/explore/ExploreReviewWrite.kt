/*
 * Lets the user rate an event and write a review, then posts it through ViewModelExplore and
 * returns the rating and text to the caller. The post button checks the message, shows a loading
 * dialog and sends a JSON body. That body holds the intent's id and event_parent_id plus rate and
 * msg. The reply arrives through dataChangeHeader, which bindEvents subscribes to. On code "0000"
 * the activity finishes with RESULT_OK; otherwise it shows the server message and stays open.
 */
package com.norrebex.norrebex.view.activity.explore

import android.os.Bundle
import android.view.View

import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_explore_review_write.*

class ExploreReviewWrite : ActivityMaster()
{
    var viewModel : ViewModelExplore? = null

    var loadingDialog : DialogLoading? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_explore_review_write)

        loadingDialog = DialogLoading(this)
        viewModel = ViewModelExplore(this)

        initView()
        bindEvents()
    }

    fun initView()
    {
        // TOOLBAR =================================================================================
        Text(actionbar_title, getString(R.string.write_a_review))
        actionbar_left.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                finish()
            }
        })
        actionbar_post.setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                val rate = ratingbar.rating
                val msg = edit_msg.text.toString()
                // Only an empty message is rejected. Whitespace-only text passes, and the rating
                // is never checked, so a zero rating can be sent.
                if(msg.isEmpty() == true)
                {
                    Util.Toast(this@ExploreReviewWrite, getString(R.string.enter_review_message))
                    return
                }
                else
                {
                    loadingDialog?.show()

                    val jobject = JsonObject()
                    jobject.addProperty("id", intent.getStringExtra("id"))
                    jobject.addProperty("event_parent_id", intent.getStringExtra("event_parent_id"))
                    jobject.addProperty("rate", rate)
                    jobject.addProperty("msg", msg)
                    viewModel!!.setEventReview(jobject)
                }
            }
        })

    }

    fun bindEvents()
    {
        // VIEW =======================================================
        viewModel!!.dataChangeHeader.asObservable().compose(bindToLifecycle()).subscribe {
            if(it!!)
            {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                loadingDialog?.dismiss()
                // This cast throws if the view model's result is not a ModelNetworkMsg.
                val result = viewModel!!.result as ModelNetworkMsg
                if(result.code.equals("0000"))
                {
                    // The launching intent is reused as the result, so the caller gets back its
                    // original extras plus rate as a Float and msg.
                    intent.putExtra("rate", ratingbar.rating)
                    intent.putExtra("msg", edit_msg.text.toString())
                    setResult(RESULT_OK, intent);
                    finish()
                }
                else
                {
                    // The activity stays open with the entered text intact, so the user can post
                    // again.
                    Util.Toast(this, result.msg)
                }
            }
        }
    }
}
