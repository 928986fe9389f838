/*
 * Shows the app settings screen, where three push-notification check boxes, logout, account
 * deletion and (for email accounts) password change are handled. Each check box writes "Y" or "N"
 * into the shared Global.userInfo and sends that single field to the server through updateSetting.
 * Logout reads the stored join type, signs out of the matching provider, then calls
 * logoutComplete, which sends a device update, clears the stored user items and closes the screen.
 * onResume closes the screen whenever no join type is stored.
 */
package com.norrebex.norrebex.view.activity.setting

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.google.gson.JsonObject

class SettingApp : ActivityMaster() {
    /**
     * Created in onCreate but not shown or dismissed anywhere here.
     */
    var loadingDialog: DialogLoading? = null
    /**
     * Used for both the device update and the settings requests, so it must be set in onCreate
     * before any listener can fire.
     */
    var viewModel: ViewModelMain? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settingapp)
        loadingDialog = DialogLoading(this)
        viewModel = ViewModelMain(this)
        initView()
        bindEvents()
    }

    fun initView() {
        // The boxes get their saved state before the listeners below are attached, so this first
        // setup sends no update request.
        findViewById<CheckBox>(R.id.check_talk).isChecked = Global.userInfo.is_push_like.equals("Y")
        findViewById<CheckBox>(R.id.check_consult).isChecked = Global.userInfo.is_push_consult.equals("Y")
        findViewById<CheckBox>(R.id.check_advertise).isChecked = Global.userInfo.is_push_event.equals("Y")
        findViewById<CheckBox>(R.id.check_talk).setOnCheckedChangeListener { compoundButton, b ->
            Global.userInfo.is_push_like = if (b) "Y" else "N"
            // The server field name matches the Global.userInfo property, and the local value
            // changes before the request is sent.
            updateSetting("is_push_like", Global.userInfo.is_push_like)
        }
        findViewById<CheckBox>(R.id.check_consult).setOnCheckedChangeListener { compoundButton, b ->
            Global.userInfo.is_push_consult = if (b) "Y" else "N"
            updateSetting("is_push_consult", Global.userInfo.is_push_consult)
        }
        findViewById<CheckBox>(R.id.check_advertise).setOnCheckedChangeListener { compoundButton, b ->
            Global.userInfo.is_push_event = if (b) "Y" else "N"
            updateSetting("is_push_event", Global.userInfo.is_push_event)
        }

        findViewById<LinearLayout>(R.id.text_logout).setOnClickListener {
            val dialog = AlertDialog.Builder(
                this
            )
                    .setTitle("Log out")
                    .setMessage("Do you want to log out?")
                    .setPositiveButton("Yes") { dialogInterface, which ->
                        // Sign out of the provider the user joined with
                        var storedJoinType = UtilData.getPreItem(this, "join_type")
                        // A missing or empty stored join type skips provider sign-out and goes
                        // straight to logoutComplete.
                        if (storedJoinType != null && storedJoinType.length != 0) {
                            // The stored text must parse as an integer. A value that matches none
                            // of the four join constants leaves the dialog closed with no logout.
                            var join_type = storedJoinType!!.toInt()
                            if (join_type == Global.TYPE_JOIN_FACEBOOK) {
                                LoginManager.getInstance().logOut()

                                logoutComplete()
                            } else if (join_type == Global.TYPE_JOIN_GOOGLE) {
                                val mAuth = FirebaseAuth.getInstance()
                                mAuth.signOut()

                                // The same ID-token and email options are rebuilt here so that
                                // GoogleSignIn returns a client whose signOut can be awaited.
                                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                        .requestIdToken(
                                                getString(R.string.default_web_client_id)
                                        )
                                        .requestEmail()
                                        .build()

                                val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

                                // logoutComplete runs only from this callback, after the Google
                                // sign-out task finishes, whether or not it succeeded.
                                mGoogleSignInClient.signOut().addOnCompleteListener(
                                        this,
                                        object : OnCompleteListener<Void> {
                                            override fun onComplete(task: Task<Void>) {
                                                logoutComplete()
                                            }
                                        })


                            } else if (join_type == Global.TYPE_JOIN_LINE) {
                                // The LINE logout runs on a background thread. logoutComplete on
                                // the next line does not wait for it.
                                Thread {
                                    val lineApiClient = LineApiClientBuilder(
                                            this,
                                            getString(R.string.line_id)
                                    ).build()
                                    lineApiClient.logout()
                                }.start()
                                logoutComplete()
                            } else if (join_type == Global.TYPE_JOIN_EMAIL) {
                                logoutComplete()
                            }
                        } else {
                            logoutComplete()
                        }

                    }
                    .setNegativeButton("Cancel", null)
                    .show()
        }
        findViewById<LinearLayout>(R.id.text_user_exit).setOnClickListener {
            startActivity(Intent(this, SettingDeleteAccount::class.java))

        }

        findViewById<TextView>(R.id.text_change_password).setOnClickListener {
            var intent = Intent(this,SettingChangePassword::class.java)
            startActivity(intent)
        }
        // The password row is only kept for email accounts. This join_type must parse as an
        // integer.
        if (Global.userInfo.join_type.toInt() != Global.TYPE_JOIN_EMAIL) {
            findViewById<LinearLayout>(R.id.layout_password).visibility = View.GONE

        }
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            finish()
        }
    }

    /**
     * Sends the device record with the placeholder token " ", then clears stored user items and
     * finishes. The device call is made before the local data is cleared.
     */
    fun logoutComplete() {

        val json = JsonObject()
        json.addProperty("device", "ANDROID")
        json.addProperty("token", " ")
        viewModel!!.setUserDevice(this, json)
        UtilData.setPreUserItemClear(this)
        finish()
    }

    fun bindEvents() {
    }

    /**
     * Sends a one-field JSON object, for example {"is_push_event":"N"}, to the bs_update_user_info
     * function. No result is observed on this screen.
     */
    fun updateSetting(type: String, value: String) {
        val json = JsonObject()
        json.addProperty(type, value)
        LambdaConnect(this, viewModel!!, "bs_update_user_info", json)
    }

    override fun onResume() {
        super.onResume()
        // The screen stays open only while a non-empty join_type is stored, so it closes on return
        // if that value is gone.
        var storedJoinType = UtilData.getPreItem(this, "join_type")
        if(storedJoinType == null || storedJoinType.equals("")){
            finish()

        }
    }
}
