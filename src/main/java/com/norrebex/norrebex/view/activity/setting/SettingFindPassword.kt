/*
 * Requests a password email for an entered address. The done button checks the input, shows a
 * loading dialog and calls viewModel.forgotpassword, while bindEvents waits for the answer on
 * dataChangeHeader. A 0000 code shows that the mail was sent and closes the screen; any other code
 * shows the server's message.
 */
package com.norrebex.norrebex.view.activity.setting

import android.os.Bundle
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import kotlinx.android.synthetic.main.activity_setting_findpassword.*

class SettingFindPassword: ActivityMaster() {
    var    viewModel  : ViewModelMain? = null
    var    loadingDialog : DialogLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_findpassword)

        loadingDialog = DialogLoading(this)
        viewModel = ViewModelMain(this)

        initView()
        bindEvents()

    }

    fun initView(){
        actionbar_title.Text(getString(R.string.forgor_password))

        actionbar_left.setOnClickListener {
            finish()
        }

        btn_done.Text(getString(R.string.send_password))
        btn_done.setOnClickListener {
            var email = edit_email.text.toString()

            // Emptiness is checked first, so checkEmail only sees non-empty text; either failure
            // stops before any request is made.
            if(email.isEmpty()) {
                Util.Toast(this, getString(R.string.err_input_email))
                return@setOnClickListener
            }

            if(!Util.checkEmail(email)) {
                Util.Toast(this, getString(R.string.err_input_email_check))
                return@setOnClickListener
            }

            // Dismissed in bindEvents only on a true emission.
            loadingDialog?.show()

            viewModel!!.forgotpassword(email)
        }
    }

    fun bindEvents(){
        // Subscribes to dataChangeHeader rather than dataChange, yet still casts viewModel.result,
        // so that field must hold a ModelNetworkMsg whenever true arrives.
        viewModel!!.dataChangeHeader.asObservable()
                .compose(this.bindToLifecycle<Boolean>())
                .subscribe({
                    if(it) {
                        loadingDialog?.dismiss()
                        var result = (viewModel!!.result) as ModelNetworkMsg
                        if(result.code.equals("0000")){
                            Util.Toast(this,getString(R.string.has_benn_sent_to_your_email))
                            finish()
                        }else{
                            Util.Toast(this,result.msg)
                        }
                    }

                })
    }
}
