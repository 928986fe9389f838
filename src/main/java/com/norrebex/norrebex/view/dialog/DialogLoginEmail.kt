/*
 * An email login dialog: the constructor sizes the card and creates its own loading overlay and
 * ViewModelMain, then wires the buttons and subscribes to dataChange. Submit checks the inputs on
 * the device, shows the overlay and asks the view model for user info. When dataChange emits true,
 * the subscriber hides the overlay. On code "0000" it saves the join type and credentials to
 * preferences, raises the login and profile refresh flags and dismisses. dismiss() cancels the
 * subscription, so no result is handled after the dialog closes.
 */
package com.norrebex.norrebex.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.CardView
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.setting.SettingFindPassword
import com.norrebex.norrebex.viewmodel.ViewModelMain
import rx.Subscription

class DialogLoginEmail(context: Context) : Dialog(context) {


    /**
     * Created in bindEvents during construction, so it is set before dismiss() dereferences it.
     */
    var obResut: Subscription? = null
    var loadingDialog: DialogLoading? = null
    /**
     * Points to this dialog so the subscriber lambda can dismiss it.
     */
    var dialog:DialogLoginEmail? = null
    var viewModel: ViewModelMain? = null

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val ln_params = this.window.attributes
        ln_params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        ln_params.dimAmount = 0.5f
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window!!.attributes = ln_params
        setContentView(R.layout.dialog_login_email)

        var layout_params = findViewById<CardView>(R.id.layout_main).layoutParams
        // The card takes 95% of the display width, e.g. 1080 px gives (1080 * 0.95).toInt() = 1026
        // px.
        layout_params.width = (Global.display!!.width * 0.95).toInt()
        findViewById<CardView>(R.id.layout_main).layoutParams = layout_params

        loadingDialog= DialogLoading(context)
        dialog=this
        viewModel = ViewModelMain(context)

        initView()
        bindEvents()
    }
    fun initView(){
        findViewById<TextViewRegular>(R.id.btn_forgot_password).setOnClickListener{
            context.startActivity(Intent(context,SettingFindPassword::class.java))
        }
        findViewById<TextViewBold>(R.id.btn_submit).setOnClickListener{
            var email = findViewById<EditTextRegular>(R.id.edit_email).text.toString()
            var password = findViewById<EditTextRegular>(R.id.edit_password).text.toString()

            // The email is checked first, so with both fields bad only the email error shows. A
            // password of only spaces, such as "   ", fails the trim test, but the untrimmed text
            // is what gets sent.
            if(!Util.checkEmail(email)){
                Util.Toast(context, context.getString(R.string.err_input_email))
                return@setOnClickListener

            }else if(password.trim().length == 0){
                Util.Toast(context, context.getString(R.string.err_input_password))
                return@setOnClickListener
            }
            loadingDialog?.show()
            // The data list is emptied before each request.
            viewModel!!.dataList = ArrayList()
            viewModel!!.getUserInfoEmail(Global.TYPE_JOIN_EMAIL.toString(),email,password)
        }
    }
    fun bindEvents(){
        obResut = viewModel!!.dataChange.asObservable().subscribe{
            if(it!!){
                // The overlay is hidden for every true emission, whether the login worked or
                // failed.
                var result = viewModel!!.result as ModelNetworkMsg
                loadingDialog?.dismiss()
                if(result.code == "0000"){
                    // Both fields are read again when the reply arrives, so the stored values are
                    // whatever the fields hold then.
                    var email = findViewById<EditTextRegular>(R.id.edit_email).text.toString()
                    var password = findViewById<EditTextRegular>(R.id.edit_password).text.toString()

                    UtilData.setPreItem(context,  "join_type", Global.TYPE_JOIN_EMAIL.toString())
                    UtilData.setPreItem(context, "email", email)
                    UtilData.setPreItem(context, "password", password)

                    // These shared flags tell other observers that the login and profile data
                    // changed.
                    UtilOb.userLoginRefresh.set(true)
                    UtilOb.profileInfoChange.set(true)
                    dialog!!.dismiss()



                }else if(result.msg != null){
                    // For a failure with a null msg nothing is shown, and the dialog stays open
                    // with the overlay already hidden.
                    Toast.makeText(context,result.msg,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    override fun dismiss() {
        super.dismiss()
        if(!obResut!!.isUnsubscribed){
            obResut!!.unsubscribe()
        }
    }

}
