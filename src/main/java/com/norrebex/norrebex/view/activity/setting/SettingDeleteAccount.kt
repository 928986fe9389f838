/*
 * Lets a signed-in user pick a reason, write details and, after a confirmation dialog, send an
 * account-deletion request through ViewModelMain. onCreate creates the loading dialog and view
 * model before calling initView and bindEvents, because both use viewModel with !!. initView sets
 * up the reason spinner, the input checks and the confirmation dialog. The reply arrives later on
 * viewModel.dataChange. bindEvents then clears stored user data and closes on success, or shows
 * the server message otherwise.
 */
package com.norrebex.norrebex.view.activity.setting

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelText
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_settingdeleteaccount.*

class SettingDeleteAccount : ActivityMaster() {
    // Set in onCreate; every later use assumes it is non-null.
    var    viewModel  : ViewModelMain? = null
    var    loadingDialog : DialogLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settingdeleteaccount)

        loadingDialog = DialogLoading(this)
        viewModel = ViewModelMain(this)

        initView()
        bindEvents()
    }

    fun initView(){
        actionbar_title.Text(getString(R.string.delete_account))
        // Tapping anywhere on the reason row opens the spinner's dropdown.
        layout_reason.setOnClickListener {
            spinner_reason.performClick()
        }

        // The order of this list is the spinner order: entry 0 is the placeholder that the done
        // button rejects, and the listener below looks items up by position in this same list.
        var reasonArr = java.util.ArrayList<ModelText>()
        reasonArr.add(ModelText(getString(R.string.select_a_reason),"",""))
        reasonArr.add(ModelText(getString(R.string.this_is_temporary),"",""))
        reasonArr.add(ModelText(getString(R.string.understand_how_to),"",""))
        reasonArr.add(ModelText(getString(R.string.feel_safe_on),"",""))
        reasonArr.add(ModelText(getString(R.string.get_too_many_emails),"",""))
        reasonArr.add(ModelText(getString(R.string.find_facebook),"",""))
        reasonArr.add(ModelText(getString(R.string.spend_too_much),"",""))
        reasonArr.add(ModelText(getString(R.string.another_account),"",""))
        reasonArr.add(ModelText(getString(R.string.have_a_privacy),"",""))
        reasonArr.add(ModelText(getString(R.string.my_account_was),"",""))
        reasonArr.add(ModelText(getString(R.string.please_explain_further),"",""))
        // The list is copied into a ModelMaster-typed ArrayList for the adapter, and the adapter
        // is kept on the view model.
        viewModel!!.viewSnsAdapter = AdapterSpinnerMaster(this, R.layout.listitem_text_big, java.util.ArrayList<ModelMaster>(reasonArr))
        viewModel!!.viewSnsAdapter!!.type = "DELETE_ACCOUNT"
        spinner_reason.adapter = viewModel!!.viewSnsAdapter
        spinner_reason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, selectedView: View, position: Int, id: Long) {
                val item = reasonArr[position]
                // The chosen label is shown in text_reason, and the done button reads it back from
                // there, so out_msg carries the visible label rather than a position.
                text_reason.Text(item.text)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        btn_done.setOnClickListener {

            var reason = text_reason.text.toString()
            var reasonDetail = edit_reason_detail.text.toString()

            // position 0 is the "select a reason" placeholder
            if(spinner_reason.selectedItemPosition == 0){
                Util.Toast(this,getString(R.string.please_select_the_reason))
                return@setOnClickListener
            }

            // Detail text is required for every reason and is checked only after a real reason has
            // been picked.
            if(reasonDetail.isEmpty()){
                Util.Toast(this,getString(R.string.please_write_specify_the_reason))
                return@setOnClickListener
            }

            val builder = android.support.v7.app.AlertDialog.Builder(this@SettingDeleteAccount);
            builder.setTitle(getString(R.string.delete_account))
            builder.setMessage(getString(R.string.delete_your_account))
            builder.setPositiveButton(getString(R.string.yes)) { dialog, which ->
                loadingDialog?.show()
                val params = JsonObject()
                // The request carries is_use N, the selected label as out_msg and the typed text
                // as out_detail.
                params.addProperty("is_use", "N")
                params.addProperty("out_msg", reason)
                params.addProperty("out_detail", reasonDetail)
                viewModel!!.deleteAccount(params)
            }
            builder.setNegativeButton(getString(R.string.cancel), null)
            builder.show()
        }

        btn_back.setOnClickListener {
            finish()
        }
        actionbar_left.setOnClickListener {
            finish()
        }
    }

    fun bindEvents(){
        // bindToLifecycle ends this subscription with the activity's lifecycle.
        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle<Boolean>())
                .subscribe({
                    if(it) {
                        loadingDialog?.dismiss()
                        // The result comes from a field shared on the view model, so it must hold
                        // a ModelNetworkMsg when true is emitted, or this cast throws.
                        var result = (viewModel!!.result) as ModelNetworkMsg
                        // On code 0000 the device entry is sent again for ANDROID with a one-space
                        // token, stored user preferences are cleared and the screen closes. Any
                        // other code shows the server's msg and leaves the form open.
                        if(result.code.equals("0000")){
                            val params = JsonObject()
                            params.addProperty("device", "ANDROID")
                            params.addProperty("token", " ")
                            viewModel!!.setUserDevice(this,params)
                            UtilData.setPreUserItemClear(this)
                            finish()
                        }else{
                            Util.Toast(this,result.msg)
                        }
                    }

                })
    }
    fun logoutComplete(){
        // Clears stored user preferences and closes, the same ending as a successful deletion.
        UtilData.setPreUserItemClear(this)
        finish()
    }

    fun updateSetting(type : String, value : String){
        // Builds a one-property JSON object, for example type theme with value dark giving
        // {"theme":"dark"}, and sends it to bs_update_user_info through LambdaConnect with this
        // activity and view model.
        val json = JsonObject()
        json.addProperty(type, value)
        LambdaConnect(this, viewModel!!, "bs_update_user_info", json)
    }

}
