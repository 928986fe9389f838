/*
 * Email sign-up screen. onCreate builds the view model and loading dialog before initView and
 * bindEvents run, because both dereference them with !!. The sign-up button checks the form fields
 * in a fixed order, shows a toast at the first failure, and only then shows the dialog and calls
 * signUpEmail. The dataChange subscription handles the reply: code "0000" stores the account
 * fields in preferences, closes the screen and raises the login refresh flag, while any other code
 * shows the server message. Each focus change re-renders the terms text with explicit line breaks.
 */
package com.norrebex.norrebex.view.activity

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain

class JoinEmail : ActivityMaster() {

    var context : Context? = null
    var viewModel : ViewModelMain? = null
    var loadingDialog : DialogLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_join_email)

        context = this

        // Both objects are created before initView and bindEvents run, since those methods use
        // them with !!.
        viewModel = ViewModelMain(context!!)
        loadingDialog = DialogLoading(context!!)

        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.create_account))
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            finish()
        }

        initView()
        bindEvents()
    }

    fun initView(){
        findViewById<LinearLayout>(R.id.btn_signup).setOnClickListener {
            var email : String? = findViewById<EditTextRegular>(R.id.edit_email).text.toString()
            var nick_name : String? = findViewById<EditTextRegular>(R.id.edit_nickname).text.toString()
            var password : String? = findViewById<EditTextRegular>(R.id.edit_password).text.toString()
            var password2 : String? = findViewById<EditTextRegular>(R.id.edit_password2).text.toString()

            // A whitespace-only field counts as empty, but the values sent on are untrimmed.
            if(email == null || email.trim().isEmpty()){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_email))
                return@setOnClickListener
            }

            if(!Util.checkEmail(email)){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_email_check))
                return@setOnClickListener
            }

            if(nick_name == null || nick_name.trim().isEmpty()){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_nickname))
                return@setOnClickListener
            }

            if(password == null || password.trim().isEmpty()){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_password))
                return@setOnClickListener
            }

            if(password2 == null || password2.trim().isEmpty()){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_password_confirm))
                return@setOnClickListener
            }

            // The comparison is exact, so a trailing space in one field fails it, and it reuses
            // the empty-confirmation message.
            if(password != password2){
                Util.Toast(this@JoinEmail, getString(R.string.err_input_password_confirm))
                return@setOnClickListener
            }

            if(!findViewById<CheckBox>(R.id.check_agree).isChecked){
                Util.Toast(this@JoinEmail, getString(R.string.err_agree_policy))
                return@setOnClickListener
            }

            // The dialog is dismissed only in the dataChange subscriber, when the view model emits
            // true.
            loadingDialog?.show()

            viewModel!!.dataList = ArrayList()
            viewModel!!.signUpEmail(email!!, nick_name!!, password!!)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The text is reset from the resource on every focus change, so breaks are computed from
        // the original string and not from the previously broken text. Width is read here rather
        // than in onCreate, where the view is not yet measured and its width is 0.
        findViewById<TextViewRegular>(R.id.text_condition).setText(getString(R.string.join_agree))
        findViewById<TextViewRegular>(R.id.text_condition).setMovementMethod(LinkMovementMethod.getInstance())
        applyNewLineCharacter(findViewById<TextViewRegular>(R.id.text_condition))
    }

    fun bindEvents(){
        // bindToLifecycle ties the subscription to this activity's lifecycle. Emissions of false
        // are ignored.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe {
            if (it!!) {

                loadingDialog?.dismiss()

                // The cast requires result to be a ModelNetworkMsg, or it throws.
                val msg = viewModel!!.result as ModelNetworkMsg

                if (msg.code == "0000") {

                    // The stored values are read from the fields again when the reply arrives, not
                    // taken from the values that were sent.
                    UtilData.setPreItem(
                        context!!,
                        "join_type",
                        Global.TYPE_JOIN_EMAIL.toString()
                    )
                    UtilData.setPreItem(
                        context!!,
                        "email",
                        findViewById<EditTextRegular>(R.id.edit_email).text.toString()
                    )
                    UtilData.setPreItem(
                        context!!,
                        "nick_name",
                        findViewById<EditTextRegular>(R.id.edit_nickname).text.toString()
                    )
                    UtilData.setPreItem(
                        context!!,
                        "password",
                        findViewById<EditTextRegular>(R.id.edit_password).text.toString()
                    )

                    finish()

                    // The flag is set after finish() so that observers of userLoginRefresh can act
                    // on the new account.
                    UtilOb.userLoginRefresh.set(true)

                } else {
                    Util.Toast(context!!, msg.msg)
                }

            }
        }
    }

    // Inserts a line break wherever the text wraps at the view's current width.
    fun applyNewLineCharacter(textView: TextView) {
        val textPaint = textView.paint
        var restOfText: String = textView.text.toString()
        val widthTextView = textView.width.toFloat() * 1f
        // breakText measures forward and returns how many characters fit in the width. For
        // example, with 25 characters and room for 10, the chunks are 10, 10 and 5, joined by two
        // "\n".
        var lengthOfTextToShow = textPaint.breakText(restOfText, true, widthTextView, null)
        var newText = restOfText.substring(0, lengthOfTextToShow)
        while (restOfText != null) {
            restOfText = restOfText.substring(lengthOfTextToShow)
            // The loop ends once every character has been placed in a chunk.
            if (restOfText.length == 0) {
                // The whole text is replaced, so any spans on the original text are dropped.
                textView.text = SpannableString(newText)
                return
            }
            lengthOfTextToShow = textPaint.breakText(restOfText, true, widthTextView, null)
            newText = newText + "\n" + restOfText.substring(0, lengthOfTextToShow)
        }
    }

}
