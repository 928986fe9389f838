/*
 * Lets the user edit their profile (photo, nickname, name and SNS account), starting from the
 * values in Global.userInfo. onCreate creates the ViewModelHospital before initView fills the
 * fields and wires the listeners, and before bindEvents subscribes to the view model's dataChange;
 * both dereference viewModel with !!. A photo picked through FishBun arrives in onActivityResult,
 * which loads it on a worker thread, uploads it as base64 and keeps the returned server path in
 * uploadPath. Tapping done sends the form through LambdaConnect, and the dataChange subscription
 * closes loadingDialog, copies the saved values into Global.userInfo on success and finishes the
 * screen.
 */
package com.norrebex.norrebex.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.network.retro.NetRetrofit
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilImage
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.activity.setting.SettingChangePassword
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelHospital
import com.bumptech.glide.Glide
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.functions.Action1

class ProfileEdit : ActivityMaster() {

    /**
     * Set to this activity in onCreate; the done handler passes it to LambdaConnect with !!.
     */
    var context: Context? = null
    /**
     * Holds the SNS spinner adapter and, after dataChange fires, the server result that bindEvents
     * reads.
     */
    var viewModel: ViewModelHospital? = null
    /**
     * String form of the first picked image, read by the upload thread.
     */
    var path: String = ""
    /**
     * Server path of the uploaded photo. While it is empty the request leaves img_url out and a
     * successful save keeps the old Global.userInfo.img_url.
     */
    var uploadPath: String = ""
    /**
     * Replaced by a new dialog each time an upload or save starts, so only the latest one can be
     * dismissed through this field.
     */
    var loadingDialog: DialogLoading? = null
    var profileBitmap: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Context.getColor(int) needs API 23, so the action bar and status bar are only tinted
            // on M and newer.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(getColor(R.color.defaultBackgroundGray))
                window.statusBarColor = getColor(R.color.defaultBackgroundGray)
            }
        }

        context = this
        viewModel = ViewModelHospital(this)

        initView()
        bindEvents()
    }

    fun initView() {
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.profile_edit_b))
        // Uses the stored photo when img_url is non-null and non-empty, otherwise the "user_img"
        // entry of Global.default_img.
        if (Global.userInfo.img_url != null && Global.userInfo.img_url!!.length != 0) {
            Util.setUrlImg(this, findViewById<RoundedImageView>(R.id.user_img), Global.userInfo.img_url)
        } else {
            Util.setUrlImg(this, findViewById<RoundedImageView>(R.id.user_img), Global.default_img.get("user_img") as String?)
        }

        findViewById<EditTextRegular>(R.id.edit_user_name).Text(Global.userInfo.nick_name)
        findViewById<TextViewBold>(R.id.btn_change_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The album allows only one image; the pick comes back through onActivityResult.
                FishBun.with(this@ProfileEdit)
                        .setImageAdapter(GlideAdapter())
                        .setMaxCount(1)
                        .startAlbum()
            }
        })

        if (Util.isNotEmpty(Global.userInfo.name)) {
            findViewById<EditTextRegular>(R.id.edit_name).Text(Global.userInfo.name)
        }

        findViewById<TextViewRegular>(R.id.text_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // After verification, onResume redraws the phone text from Global.userInfo when
                // this screen comes back.
                startActivity(Intent(this@ProfileEdit, ConfirmPhone::class.java))
            }
        })

        findViewById<LinearLayout>(R.id.layout_sns).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tapping anywhere on the SNS row opens the spinner's dropdown.
                findViewById<Spinner>(R.id.spinner_sns).performClick()
            }
        })

        // The adapter is built on Global.snsList, so a spinner position indexes snsList directly,
        // as in onItemSelected, the done handler and the success branch.
        viewModel!!.viewSnsAdapter = AdapterSpinnerMaster(this, R.layout.listitem_redeem_spinner, Global.snsList)
        viewModel!!.viewSnsAdapter!!.type = "SNS"
        findViewById<Spinner>(R.id.spinner_sns).adapter = viewModel!!.viewSnsAdapter
        findViewById<Spinner>(R.id.spinner_sns).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, l: Long) {
                // The selected entry's ref_1 is loaded as the SNS icon.
                val img_url = (Global.snsList[position] as ModelSns).ref_1
                Util.setUrlImg(this@ProfileEdit, findViewById<ImageView>(R.id.img_sns), img_url)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
            }
        })

        if (Util.isNotEmpty(Global.userInfo.sns_id)) {
            findViewById<EditTextRegular>(R.id.edit_sns).Text(Global.userInfo.sns_id)
        }
        if (Util.isNotEmpty(Global.userInfo.sns_cd)) {
            // select the spinner entry matching the user's stored SNS code
            for (index in 0 until Global.snsList.size) {
                val sns = Global.snsList[index] as ModelSns
                // Picks the first entry whose det_cd equals the stored sns_cd; with no match the
                // spinner keeps its default selection and icon.
                if (sns.det_cd!!.equals(Global.userInfo.sns_cd)) {
                    findViewById<Spinner>(R.id.spinner_sns).setSelection(index)
                    Util.setUrlImg(this, findViewById<ImageView>(R.id.img_sns), sns.ref_1)
                    break
                }
            }
        }

        findViewById<LinearLayout>(R.id.actionbar_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val nickName = findViewById<EditTextRegular>(R.id.edit_user_name).text.toString()
                // The dialog stays open until the dataChange handler in bindEvents dismisses it.
                loadingDialog = DialogLoading(this@ProfileEdit)
                loadingDialog!!.show()
                var json = JsonObject()
                json.addProperty("nick_name", nickName)
                // img_url is sent only when a new photo was uploaded on this screen.
                if (uploadPath.isNotEmpty()) {
                    json.addProperty("img_url", uploadPath)
                }
                val name = findViewById<EditTextRegular>(R.id.edit_name).text.toString()
                if (name.isNotEmpty()) {
                    json.addProperty("name", name)
                }

                // The stored phone and phone_locale are sent unchanged, and only when phone is
                // non-empty; this screen never edits them.
                if (!Global.userInfo.phone.isNullOrEmpty()) {
                    json.addProperty("phone", Global.userInfo.phone)
                    json.addProperty("phone_locale", Global.userInfo.phone_locale)
                }

                val sns = findViewById<EditTextRegular>(R.id.edit_sns).text.toString()
                // sns_id and sns_cd are always sent, even when the SNS text is empty. The code
                // comes from the selected spinner row.
                val snsCd = (Global.snsList.get(findViewById<Spinner>(R.id.spinner_sns).selectedItemPosition) as ModelSns).det_cd!!
                json.addProperty("sns_id", sns)
                json.addProperty("sns_cd", snsCd)

                // The reply arrives through viewModel.dataChange, handled in bindEvents.
                LambdaConnect(context!!, viewModel!!, "bs_update_user_info", json)
            }
        })
        // join_type must be numeric text for parseInt; the password row is hidden unless it equals
        // TYPE_JOIN_EMAIL.
        if (Integer.parseInt(Global.userInfo.join_type) != Global.TYPE_JOIN_EMAIL) {
            findViewById<LinearLayout>(R.id.layout_password).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.layout_password).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@ProfileEdit, SettingChangePassword::class.java)
                startActivity(intent)
            }
        })
    }

    fun bindEvents() {
        // bindToLifecycle ties the subscription to this activity's lifecycle; only true emissions
        // are handled.
        viewModel!!.dataChange.asObservable().compose<Boolean>(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(aBoolean: Boolean?) {
                if (aBoolean!!) {
                    // The dialog is dismissed before the code is checked, so it closes in both
                    // branches.
                    val msg = viewModel!!.result as ModelNetworkMsg
                    loadingDialog!!.dismiss()
                    if (msg.code.equals("0000")) {
                        // Values are read back from the same views the request was built from, so
                        // Global.userInfo matches what was sent.
                        Global.userInfo.nick_name = findViewById<EditTextRegular>(R.id.edit_user_name).text.toString()
                        if (uploadPath.isNotEmpty()) {
                            Global.userInfo.img_url = uploadPath
                        }
                        Global.userInfo.name = findViewById<EditTextRegular>(R.id.edit_name).text.toString()

                        Global.userInfo.sns_id = findViewById<EditTextRegular>(R.id.edit_sns).text.toString()
                        Global.userInfo.sns_cd = (Global.snsList.get(findViewById<Spinner>(R.id.spinner_sns).selectedItemPosition) as ModelSns).det_cd!!
                        Util.setUrlImg(this@ProfileEdit, findViewById<RoundedImageView>(R.id.user_img), Global.userInfo.img_url)
                        // Sets profileInfoChange so that observers of it can react to the saved
                        // profile.
                        UtilOb.profileInfoChange.set(true)
                        finish()
                    } else {
                        Util.Toast(this@ProfileEdit, msg.msg)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 27 and RESULT_OK is handled; data is dereferenced with
        // !!.
        if (requestCode == 27 && resultCode == Activity.RESULT_OK) {
            val imageUris = data!!.getStringArrayListExtra("intent_path")
            loadingDialog = DialogLoading(this@ProfileEdit)
            loadingDialog!!.show()
            if (imageUris.size != 0) {
                // Only the first returned entry is used.
                path = (imageUris.get(0) as Uri).toString()

                var thread = Thread(object : Runnable {
                    override fun run() {
                        // Glide's get() blocks until the 500x500 bitmap is ready, which is why
                        // this work runs on its own thread instead of the main thread. A picture
                        // that fails to load ends the upload and leaves the photo as it was.
                        val bitmap = try {
                            Glide.with(this@ProfileEdit as Activity).asBitmap().load(path).into(500, 500).get()
                        } catch (e: Exception) {
                            runOnUiThread { loadingDialog?.dismiss() }
                            return
                        }
                        // The image goes up as a base64 string together with
                        // Global.CONNECT_SERVER.
                        val baseStr = UtilImage.bitmapToBase64String(bitmap)
                        val body = JsonObject()
                        body.addProperty("base64String", baseStr)
                        body.addProperty("server", Global.CONNECT_SERVER)
                        NetRetrofit.connect().uploadImg(body).enqueue(object : Callback<JsonObject> {
                            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                                val body = response?.body()
                                if (body == null) {
                                    // A missing body is routed through onFailure, so the dialog
                                    // closes and the network error toast shows.
                                    onFailure(call, null)
                                    return
                                }
                                // After the loop, uploadPath holds the path of the last element in
                                // data. For example, data [{"path":"p"}] leaves "p".
                                val array = body.getAsJsonArray("data")

                                for (item: JsonElement in array) {
                                    if (uploadPath != "") {
                                        uploadPath += ","
                                    }

                                    uploadPath = item.asJsonObject.get("path").asString
                                }
                                // Retrofit runs enqueue callbacks on the Android main thread, so
                                // the view is updated here directly. Only the preview changes now;
                                // Global.userInfo.img_url is set after a successful save.
                                Util.setUrlImg(this@ProfileEdit, findViewById<RoundedImageView>(R.id.user_img), uploadPath)
                                loadingDialog?.dismiss()
                            }

                            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                                // Logs the throwable, which is null when called for an empty body.
                                Log.e("BKY", "err.. $t / ")
                                loadingDialog?.dismiss()
                                Toast.makeText(this@ProfileEdit, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
                            }
                        })
                    }

                })
                thread.start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from ConfirmPhone shows the verified number. With
        // valid_phone "Y", locale "+82" and phone "1012345678", the text is "+82 1012345678" with
        // the locale part colored #9c9c9c.
        if (!Global.userInfo.valid_phone.isNullOrEmpty()) {
            if (Global.userInfo.valid_phone.equals("Y")) {
                val phone_number = Global.userInfo.phone_locale + " " + Global.userInfo.phone
                findViewById<TextViewRegular>(R.id.text_phone).text = Util.makeStringColor(SpannableString(phone_number), Global.userInfo.phone_locale, Color.parseColor("#9c9c9c"))
            }
        }
    }
}
