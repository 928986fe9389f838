/*
 * Shows a dimmed, narrowed dialog-style screen where a user signing up through a social login
 * picks a nickname and accepts the policy before the account is created. onCreate reads the
 * sign-in details from the intent, wires the views and the ViewModel observers, then shows a
 * loading dialog and asks the ViewModel for a suggested nickname for the email. The
 * dataChangeHeader handler treats its emission as the reply to that request and fills the name
 * field. The sign-up button sends a JSON body to signUpSns, and the dataChange handler saves the
 * details and closes the screen on code "0000". Both handlers read the shared viewModel.result.
 */
package com.norrebex.norrebex.view.activity

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_profile_init.*

class ProfileInit : ActivityMaster() {

    var context: Context? = null
    var loadingDialog: DialogLoading? = null
    var viewModel: ViewModelMain? = null

    // Values sent in the sign-up body; p_nick_name is overwritten by the suggestion, the IME Done
    // action and the sign-up button.
    var p_join_type = ""
    var p_token = ""
    var p_nick_name = ""
    var p_email = ""
    var p_user_img = ""

    // Runs on every focus change and restarts from the raw string each time, so earlier inserted
    // breaks are not kept; by then the view has a laid-out width for applyNewLineCharacter to
    // measure against.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        text_policy.setText(getString(R.string.join_agree))
        text_policy.movementMethod = LinkMovementMethod.getInstance()
        applyNewLineCharacter(text_policy)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These attributes replace the window's defaults before any content is set;
        // requestWindowFeature must come before setContentView or Android throws.
        val lpWindow = WindowManager.LayoutParams()
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.5f
        this.window.attributes = lpWindow
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        setContentView(R.layout.activity_profile_init)


        val layoutParams = layout_main.getLayoutParams()
        // The panel takes 95% of the display width, e.g. a 1080 px display gives 1026 px.
        layoutParams.width = (Global.display!!.getWidth() * 0.95).toInt()
        layout_main.setLayoutParams(layoutParams)
        main_title.Text(getString(R.string.created_username))

        googleSendEvent("view_join_init", "")
        context = this
        viewModel = ViewModelMain(context!!)

        p_join_type = intent.getStringExtra("join_type")
        p_token = intent.getStringExtra("token")
        p_nick_name = intent.getStringExtra("nick_name")
        p_email = intent.getStringExtra("email")

        initView()
        bindEvents()

        // The loading dialog is dismissed only in the dataChangeHeader handler, not when the
        // sign-up reply arrives.
        loadingDialog = DialogLoading(context!!)
        loadingDialog?.show()
        viewModel!!.getInitNickName(p_email)
    }

    fun initView() {
        text_user_name.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    updateNickname()
                }
            }
            // Returning false lets the keyboard's default Done handling still run after the name
            // is copied.
            false
        }

        btn_signup.setOnClickListener {
            p_nick_name = text_user_name.text.toString()
            // The policy box is checked first, so an unchecked box with an empty name shows only
            // the policy message; the name is not trimmed, so spaces alone pass.
            if (check_policy.isChecked == false) {
                Util.Toast(this@ProfileInit, getString(R.string.err_agree_policy))
                return@setOnClickListener
            }
            if (p_nick_name.length == 0) {
                Util.Toast(this@ProfileInit, getString(R.string.err_input_nickname))
                return@setOnClickListener
            }
            viewModel!!.dataList = java.util.ArrayList()
            val jsonObject = JsonObject()
            jsonObject.addProperty("join_type", p_join_type)
            jsonObject.addProperty("token", p_token)
            jsonObject.addProperty("nick_name", p_nick_name)
            jsonObject.addProperty("email", p_email)
            jsonObject.addProperty("adid", Global.adid)
            viewModel!!.signUpSns(jsonObject)
        }
    }

    fun bindEvents() {
        viewModel!!.dataChangeHeader.asObservable().compose(bindToLifecycle()).subscribe { b ->
            if (b) {
                loadingDialog?.dismiss()
                val modelNetworkMsg: ModelNetworkMsg = viewModel!!.result as ModelNetworkMsg
                // A refused or failed suggestion leaves the name to the user and says why.
                if (modelNetworkMsg.code != "0000") {
                    Util.Toast(this@ProfileInit, modelNetworkMsg.msg)
                    return@subscribe
                }
                // Both the field and p_nick_name get the suggestion, although the button reads the
                // field again before sending.
                text_user_name.Text(viewModel!!.getInitNickname)
                p_nick_name = viewModel!!.getInitNickname
            }
        }
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe { b ->
            if (b) {
                val modelNetworkMsg: ModelNetworkMsg = viewModel!!.result as ModelNetworkMsg
                // On success the four sign-in values are stored under the same keys the intent
                // used; a failure with a null msg shows nothing and keeps the screen open.
                if (modelNetworkMsg.code == "0000") {
                    adjustSendEvent("user_join_complete")
                    UtilData.setPreItem(this@ProfileInit, "join_type", p_join_type)
                    UtilData.setPreItem(this@ProfileInit, "token", p_token)
                    UtilData.setPreItem(this@ProfileInit, "nick_name", p_nick_name)
                    UtilData.setPreItem(this@ProfileInit, "email", p_email)
                    googleSendEvent("user_join_complete", "")
                    finish()
                } else if (modelNetworkMsg.msg != null) {
                    Util.Toast(this@ProfileInit, modelNetworkMsg.msg!!)
                }
            }
        }
    }

    fun updateNickname() {
        p_nick_name = text_user_name.getText().toString()
    }

    // Inserts explicit line breaks where the text wraps at the view's width.
    fun applyNewLineCharacter(textView: TextView) {
        val textPaint = textView.paint
        val text = textView.text.toString()
        var restOfText: String? = text
        // breakText returns how many characters fit in the width. For 30 characters where 12 fit
        // per line, the loop builds 12, "\n", 12, "\n", 6, and returns once nothing remains.
        var index = textPaint.breakText(text, true, textView.width * 1.0f, null)
        var result = restOfText!!.substring(0, index)
        while (restOfText != null) {
            restOfText = restOfText.substring(index)
            if (restOfText.length == 0) {
                textView.setText(SpannableString(result))
                return
            }
            index = textPaint.breakText(restOfText, true, textView.width * 1.0f, null)
            result = result + "\n" + restOfText.substring(0, index)
        }
    }
}
