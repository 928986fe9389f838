/*
 * Lets an email user change their password. It reads the current, new and confirm fields, checks
 * that all three are filled and that new equals confirm, then sends current_password and password
 * to bs_update_user_info through LambdaConnect. The reply comes back through viewModel.dataChange,
 * subscribed in bindEvents. Code "0000" stores the new password and closes the screen, and any
 * other code shows the server message.
 */
package com.norrebex.norrebex.view.activity.setting

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.google.gson.JsonObject

import rx.functions.Action1

class SettingChangePassword : ActivityMaster() {
    var profileBitmap: Bitmap? = null
    var context: Context? = null
    var viewModel: ViewModelMain? = null
    var path = ""
    var uploadPath = ""
    var loadingDialog: DialogLoading? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_password)
        // The status bar and action bar colours are only set on API 23 and up, where
        // Context.getColor(int) exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(
                        getColor(
                                R.color.defaultBackgroundGray
                        )
                )
                window.statusBarColor = getColor(R.color.defaultBackgroundGray)
            }
        }
        context = this

        viewModel = ViewModelMain(this)
        initView()
        bindEvents()

    }

    fun initView() {

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            finish()
        }
        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.passwords))
        findViewById<LinearLayout>(R.id.actionbar_done).setOnClickListener {
            var currentPassword = findViewById<EditTextRegular>(R.id.edit_passwrod_prev).text.toString()
            var newPassword = findViewById<EditTextRegular>(R.id.edit_passwrod_next).text.toString()
            var confirmPassword = findViewById<EditTextRegular>(R.id.edit_passwrod_next_confirm).text.toString()
            // All three fields must be non-empty before the match check. Otherwise the generic
            // input error is shown.
            if (currentPassword.isNotEmpty() && newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {

                if(newPassword.equals(confirmPassword)) {
                    // A new loading dialog is made on each submit. The result handler dismisses
                    // whichever one is current.
                    loadingDialog = DialogLoading(this)
                    loadingDialog!!.show()
                    val json = JsonObject()
                    json.addProperty("current_password", currentPassword)
                    // The confirm text is sent as the new password. It equals newPassword at this
                    // point because of the check above.
                    json.addProperty("password", confirmPassword)
                    LambdaConnect(context!!, viewModel!!, "bs_update_user_info", json)
                }else {
                    Util.Toast(this, getString(R.string.err_input_password_confirm))
                }
            }else{
                Util.Toast(this, getString(R.string.err_input_password))

            }
        }
    }
    fun bindEvents() {


        // bindToLifecycle ends the subscription with the activity's lifecycle, so results arriving
        // after that are ignored.
        viewModel!!.dataChange.asObservable().compose(this.bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(aBoolean: Boolean?) {
                // Only true emissions are handled. viewModel.result is then cast to
                // ModelNetworkMsg, which this screen expects the call to produce.
                if (aBoolean!!) {
                    val modelNetworkMsg = viewModel!!.result as ModelNetworkMsg
                    // The safe call covers a result arriving before any submit, when no dialog
                    // exists yet.
                    loadingDialog?.dismiss()
                    if (modelNetworkMsg.code.equals("0000")) {


                        // The confirm field is read again at reply time, so editing it while the
                        // request is in flight changes what gets stored.
                        var newPassword = findViewById<EditTextRegular>(R.id.edit_passwrod_next_confirm).text.toString()
                        UtilData.setPreItem(this@SettingChangePassword, "password", newPassword)
                        finish()
                    } else {
                        Util.Toast(this@SettingChangePassword, modelNetworkMsg.msg)

                    }
                }
            }
        })
    }
}
