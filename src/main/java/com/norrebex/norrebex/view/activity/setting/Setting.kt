/*
 * Builds the settings screen, which shows version, policy and social links, a push-like toggle,
 * logout and account deletion. onCreate creates the loading dialog and view model, wires every
 * control in initView, then hides the logout controls for a guest user. Toggling the checkbox
 * writes the new value to Global.userInfo and to the server through updateSetting. Logout signs
 * out of the provider named by the stored join_type, then funnels into logoutComplete, which
 * resets local user state and closes the screen.
 */
package com.norrebex.norrebex.view.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelUserInfo
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.CustomWebView
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject
import com.linecorp.linesdk.api.LineApiClientBuilder
import android.support.v7.app.AlertDialog

class Setting : ActivityMaster() {

    /**
     * Both fields stay null until onCreate runs; logoutComplete and updateSetting dereference
     * viewModel with !! and so need onCreate to have run first.
     */
    var loadingDialog: DialogLoading? = null
    var viewModel: ViewModelMain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        loadingDialog = DialogLoading(this)
        viewModel = ViewModelMain(this)

        initView()
        bindEvents()

        // A user whose id and nskey are both "0" is treated as not logged in, so the logout notice
        // and button are hidden; Global.userInfo must already be set or the !! throws.
        if (Global.userInfo!!.id == "0"
            && Global.userInfo!!.nskey == "0") {
            findViewById<LinearLayout>(R.id.view_logout_noti).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_logout_btn).visibility = View.GONE
        }
    }

    fun initView() {
        findViewById<TextViewBold>(R.id.actionbar_title)
            .Text(getString(R.string.settings))

        // Any value other than "Y", including null, shows unchecked; the listener is attached only
        // after this, so setting the initial state never triggers a server update.
        findViewById<CheckBox>(R.id.check_talk).isChecked = Global.userInfo!!.is_push_like == "Y"
        findViewById<CheckBox>(R.id.check_talk).setOnCheckedChangeListener { _ , checked ->
            val value = if(checked) "Y" else "N"
            // The in-memory user info changes right away, and the same key and value are then sent
            // to the server.
            Global.userInfo!!.is_push_like = value
            updateSetting("is_push_like", value)
        }

        // Notices and FAQ share the Notice screen and differ only in the "type" extra.
        findViewById<LinearLayout>(R.id.view_notice).setOnClickListener {
            this.startActivity(Intent(this, Notice::class.java)
                .putExtra("type", "notice"))
        }

        findViewById<LinearLayout>(R.id.view_faq).setOnClickListener {
            this.startActivity(Intent(this, Notice::class.java)
                .putExtra("type", "faq"))
        }

        findViewById<LinearLayout>(R.id.view_rate_norrebex).setOnClickListener {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.norrebex.norrebex")
                )
            )
        }
        findViewById<LinearLayout>(R.id.view_instagram).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.page/"))
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.view_facebook).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"))
            startActivity(intent)
        }

        // Terms and privacy both open inside the app's CustomWebView, passed through the "url"
        // extra.
        findViewById<LinearLayout>(R.id.view_terms).setOnClickListener {
            this.startActivity(Intent(this, CustomWebView::class.java)
                .putExtra("url", "docs.example/terms.html"))
        }

        findViewById<LinearLayout>(R.id.view_policy).setOnClickListener {
            this.startActivity(Intent(this, CustomWebView::class.java)
                .putExtra("url", "docs.example/privacy.html"))
        }

        findViewById<LinearLayout>(R.id.view_version).setOnClickListener {
            // This is plain string inequality, not a version ordering: installed "1.2.0" against
            // server "1.10.0" opens the store, but so would an installed version newer than the
            // server's; only an exact match does nothing.
            if(Util.getAppVersion(this) != Global.appInfo!!.version_name) {
                startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("market://details?id=com.norrebex.norrebex")
                })
            }
        }
        findViewById<TextViewRegular>(R.id.text_version_server)
            .Text(Global.appInfo!!.version_name)
        findViewById<TextViewRegular>(R.id.text_version_this)
            .Text(Util.getAppVersion(this))

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            this.finish()
        }

        findViewById<LinearLayout>(R.id.text_logout).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Log out")
                .setMessage("Do you want to log out?")
                .setPositiveButton("Yes"){ dialogInterface, i ->

                    // Sign out of the provider the user joined with before clearing local data
                    val join_type = UtilData.getPreItem(this, "join_type")
                    // A missing or empty join_type skips provider sign-out and goes straight to
                    // local logout; a non-numeric value would make toInt throw.
                    if(join_type != null && join_type.isNotEmpty()) {
                        // Only the listed join types (Kakao is "5") reach logoutComplete. Any other number
                        // closes the dialog with stored data and userInfo left as they are.
                        when(join_type.toInt()){
                            Global.TYPE_JOIN_FACEBOOK -> {
                                // Facebook sign-out returns at once, so local cleanup follows
                                // directly.
                                LoginManager.getInstance().logOut()
                                logoutComplete()
                            }
                            Global.TYPE_JOIN_GOOGLE -> {
                                FirebaseAuth.getInstance().signOut()
                                // The options mirror a sign-in configuration (ID token for the web
                                // client id plus email) so that getClient returns a client that
                                // can sign the account out.
                                var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestIdToken(getString(R.string.default_web_client_id))
                                    .requestEmail()
                                    .build()
                                // logoutComplete waits for the sign-out task and is bound to this
                                // activity; OnCompleteListener fires on failure as well as
                                // success.
                                GoogleSignIn.getClient(this, gso).signOut().addOnCompleteListener(this, OnCompleteListener {
                                    logoutComplete()
                                })
                            }
                            Global.TYPE_JOIN_LINE -> {
                                // The LINE logout call blocks, so it runs on a separate thread;
                                // logoutComplete is not made to wait for it, and the screen may
                                // finish before it ends.
                                Thread{
                                    LineApiClientBuilder(this, getString(R.string.line_id)).build().logout()
                                }.start()
                                logoutComplete()
                            }
                            // These types have no provider session to end here, so only local
                            // state is cleared.
                            Global.TYPE_JOIN_EMAIL, 5 -> {
                                logoutComplete()
                            }
                        }
                    } else {
                        logoutComplete()
                    }
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        findViewById<LinearLayout>(R.id.text_user_exit).setOnClickListener {
            this.startActivity(Intent(this, SettingDeleteAccount::class.java))
        }
    }

    /**
     * The device record is sent with an empty token before the stored user prefs are cleared and
     * userInfo is replaced by a fresh ModelUserInfo, which a guest check would only see as "0" if
     * its defaults are "0".
     */
    fun logoutComplete(){
        val eventDataJson = JsonObject()
        eventDataJson.addProperty("device", "ANDROID")
        eventDataJson.addProperty("token", "")

        viewModel!!.setUserDevice(this, eventDataJson)
        UtilData.setPreUserItemClear(this)
        Global.userInfo = ModelUserInfo()

        // Both flags are set so observers of login and profile state refresh once this screen
        // finishes.
        UtilOb.userLoginRefresh.set(true)
        UtilOb.profileInfoChange.set(true)
        finish()
    }

    /**
     * Builds a one-key body, so ("is_push_like", "N") becomes {"is_push_like":"N"}, and hands it
     * to LambdaConnect under "bs_update_user_info"; the created instance is not kept.
     */
    fun updateSetting(type: String, value: String){
        val json = JsonObject()
        json.addProperty("${type}", "${value}")
        LambdaConnect(this, viewModel!!, "bs_update_user_info", json)
    }


    fun bindEvents() {

    }

    override fun onResume() {
        super.onResume()
    }

}
