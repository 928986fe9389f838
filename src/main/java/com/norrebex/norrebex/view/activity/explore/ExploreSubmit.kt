/*
 * A dimmed, dialog-like screen collects a name, an SNS account and a verified phone, then submits
 * them as an event entry. onCreate sizes the window, sets the title and creates ViewModelExplore,
 * then wires the views in initView before subscribing to the view model's dataChange stream in
 * bindEvents. The submit button validates the input, shows a loading dialog and calls addEventAdd.
 * The subscriber later dismisses that dialog, reads viewModel.result and options, and stores the
 * entered values in Global.userInfo and UtilOb. It then either opens a web view through a popup or
 * shows a toast and closes, while onResume refreshes the phone text on each return to the screen.
 */
package com.norrebex.norrebex.view.activity.explore

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.ConfirmPhone
import com.norrebex.norrebex.view.activity.CustomWebView
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_explore_submit.*

import rx.functions.Action1

class ExploreSubmit : ActivityMaster() {

    var viewModel: ViewModelExplore? = null
    var context: Context? = null

    var loadingDialog: DialogLoading? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh LayoutParams replaces the window's attributes wholesale, so dimming behind at
        // half strength is the only flag set here.
        val params = WindowManager.LayoutParams()
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f


        window.attributes = params
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_explore_submit)

        val layout_lp = layout.layoutParams
        // The layout takes 95% of the display width, so 1080 px gives 1026. Global.display must
        // already be set, or the !! throws.
        layout_lp.width = (Global.display!!.width * 0.95).toInt()
        layout.layoutParams =  layout_lp

        // A missing or empty "title" extra falls back to the redeem string.
        var title = intent.getStringExtra("title")
        if(title.isNullOrEmpty()){
            title = getString(R.string.redeeam_now)
        }

        main_title.Text(title)

        context = this
        viewModel = ViewModelExplore(context!!)

        initView()
        bindEvents()

    }
    fun initView(){
        layout_sns.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                spinner_sns.performClick()
            }
        })
        // The adapter and both listeners index Global.snsList directly, so a spinner position is
        // also a list index.
        viewModel!!.viewSnsAdapter = AdapterSpinnerMaster(this@ExploreSubmit, R.layout.listitem_redeem_spinner, Global.snsList)
        viewModel!!.viewSnsAdapter!!.type = "SNS"
        spinner_sns.adapter = viewModel!!.viewSnsAdapter

        spinner_sns.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            // Each selection swaps the SNS icon to the chosen item's ref_1 image.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
                val item = Global.snsList[position] as ModelSns
                Util.setUrlImg(this@ExploreSubmit, img_sns, item.ref_1)
            }
            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        }


        // Fields are prefilled from the stored user info, which a successful submit overwrites.
        if(Util.isNotEmpty(Global.userInfo.name)) edit_name.Text(Global.userInfo.name)
        if(Util.isNotEmpty(Global.userInfo.sns_id)) edit_sns.Text(Global.userInfo.sns_id)
        if(Util.isNotEmpty(Global.userInfo.sns_cd)){
            // The spinner jumps to the first entry whose det_cd matches the saved sns_cd. If none
            // matches, it keeps its default position.
            for (i in 0..(Global.snsList.size-1)){
                val item = Global.snsList[i] as ModelSns
                if(item.det_cd == Global.userInfo.sns_cd){
                    spinner_sns.setSelection(i)
                    Util.setUrlImg(this@ExploreSubmit, img_sns, item.ref_1)
                    break
                }
            }
        }

        text_phone.setOnClickListener(object  : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@ExploreSubmit, ConfirmPhone::class.java))
            }
        })
        btn_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val name = edit_name.text.toString()

                // The SNS code is read before validation. On success the subscriber reads it again
                // from the spinner for Global.userInfo.
                val item = Global.snsList[spinner_sns.selectedItemPosition] as ModelSns
                val det_cd = item.det_cd

                val sns_id = edit_sns.text.toString()
                // Checks run in order: name, then phone verified as "Y", then SNS id. The first
                // failure shows a toast and returns before any request.
                if(name.isEmpty()){
                    Util.Toast(this@ExploreSubmit, getString(R.string.err_input_name))
                    return
                }
                if(Global.userInfo.valid_phone != "Y"){
                    Util.Toast(this@ExploreSubmit, getString(R.string.verify_your_phone_number))
                    return
                }
                if(sns_id.isEmpty()){
                    Util.Toast(this@ExploreSubmit, getString(R.string.input_your_sns_id))
                    return
                }
                // This dialog is dismissed only in the dataChange subscriber in bindEvents.
                loadingDialog = DialogLoading(this@ExploreSubmit)
                loadingDialog!!.show()

                val body = JsonObject()
                body.addProperty("id", intent.getStringExtra("id"))
                body.addProperty("event_parent_id", intent.getStringExtra("event_parent_id"))

                body.addProperty("user_name", name)
                body.addProperty("phone_locale", Global.userInfo.phone_locale)
                body.addProperty("phone", Global.userInfo.phone)
                body.addProperty("sns_cd", det_cd)
                body.addProperty("sns_id", sns_id)

                // Agreement is always sent as "Y"; there is no field for it on this screen.
                body.addProperty("is_event_agree", "Y")

                viewModel!!.addEventAdd(body)
            }
        })

    }
    fun bindEvents(){
        // bindToLifecycle ties the subscription to this activity's lifecycle. Only emissions of
        // true are acted on.
        viewModel!!.dataChange
            .asObservable()
            .compose(this@ExploreSubmit.bindToLifecycle())
            .subscribe(object : Action1<Boolean>{
                override fun call(t: Boolean?) {
                    if(t!!){
                        val resData = viewModel!!.result as ModelNetworkMsg
                        loadingDialog?.dismiss()
                        // "0000" is treated as success. Any other code shows the server message
                        // and leaves the form open for another try.
                        if(resData.code.equals("0000")){

                            adjustSendEvent("user_event_submit")
                            adjustSendSaleEvent(viewModel!!.options!!.get("calc_price").asString)

                            // The submitted values are written back so that the next visit
                            // prefills them in initView.
                            Global.userInfo.name = edit_name.text.toString()
                            Global.userInfo.sns_id = edit_sns.text.toString()
                            Global.userInfo.sns_cd = (Global.snsList[spinner_sns.selectedItemPosition] as ModelSns).det_cd
                            googleSendEvent("user_event_submit", intent.getStringExtra("id"))

                            // Any exception here, such as a non-numeric id or a missing option, is
                            // swallowed. UtilOb fields after the failing line keep their old
                            // values.
                            try{
                                UtilOb.join_id = intent.getStringExtra("id").toInt()
                                UtilOb.room_cd = viewModel!!.options!!.get("room_cd").asString
                                UtilOb.room_id = viewModel!!.options!!.get("room_id").asString
                                UtilOb.name = viewModel!!.options!!.get("name").asString
                            }catch (e: Exception){

                            }

                            // Because the dialog is not cancelable, the Go button is its only
                            // exit. It opens the option "url" in CustomWebView and finishes this
                            // screen.
                            if(viewModel!!.options!!.get("is_popup").asString=="Y" ){ // popup whose button opens the event url
                                val alertDialog : AlertDialog.Builder = AlertDialog.Builder(this@ExploreSubmit)
                                alertDialog.setCancelable(false)


                                alertDialog.setTitle("Alert")
                                alertDialog.setMessage(resData.msg)

                                alertDialog.setPositiveButton("Go", DialogInterface.OnClickListener { dialogInterface, i ->
                                    var intent = Intent(this@ExploreSubmit, CustomWebView::class.java)
                                    intent.putExtra("url", viewModel!!.options!!.get("url").asString)
                                    startActivity(intent)
                                    finish()
                                })

                                alertDialog.show()
                            }else{
                                // A long toast with the server message, then the screen closes.
                                Toast.makeText(this@ExploreSubmit, resData.msg, Toast.LENGTH_LONG).show()
                                finish()
                            }

                        }else{
                            Util.Toast(this@ExploreSubmit, resData.msg)
                        }

                    }
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // The phone text is replaced only once the number is verified. That lets a verification
        // started from text_phone show up on return.
        if(Global.userInfo.valid_phone.isNullOrEmpty()) return
        if(Global.userInfo.valid_phone != "Y") return


        val text = Global.userInfo.phone_locale + " " + Global.userInfo.phone
        // The text combines the locale and the number, e.g. "+82 1012345678". Util.makeStringColor
        // receives the locale and #9c9c9c.
        text_phone.text = Util.makeStringColor(SpannableString(text), Global.userInfo.phone_locale, Color.parseColor("#9c9c9c"))

    }
}
