/*
 * Presents a dimmed, full-screen login dialog that signs the user in through Facebook, Google (via
 * Firebase), LINE, Kakao or email. Each provider's callback, or onActivityResult for the
 * intent-based flows, converges on loginComplete, which stores the identity in fields and asks
 * ViewModelMain whether the account exists. The dataChangeHeader subscriber then either requests
 * the existing user's info or opens ProfileInit for a new member. The dataChange subscriber saves
 * the identity to preferences, raises UtilOb refresh flags and closes the screen. loginCheck
 * closes the screen whenever a non-empty join_type preference is found, on resume and after the
 * email dialog closes.
 */
package com.norrebex.norrebex.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.JoinEmail
import com.norrebex.norrebex.view.activity.ProfileInit
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCanceledListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.JsonObject
import com.kakao.auth.AuthType
import com.kakao.auth.ISessionCallback
import com.kakao.auth.Session
import com.kakao.network.ErrorResult
import com.kakao.usermgmt.UserManagement
import com.kakao.usermgmt.callback.MeV2ResponseCallback
import com.kakao.usermgmt.response.MeV2Response
import com.kakao.util.exception.KakaoException
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.auth.LineLoginApi
import kotlinx.android.synthetic.main.dialog_login.*
import java.util.ArrayList

/**
 * Runs as an activity styled as a dialog; bindEvents must run after viewModel is created in
 * onCreate, since both subscriptions dereference it with !!.
 */
class DialogLogin : ActivityMaster() {

    var context: Context? = null
    var viewModel: ViewModelMain?= null
    var callbackManager: CallbackManager? = null
    var loadingDialog: DialogLoading? = null
    /**
     * Set only when the Kakao button is pressed, and removed from the Kakao session in onDestroy.
     */
    var kakaoCallback: SessionCallback? = null

    /**
     * Request codes that onActivityResult uses to tell the Google and LINE results apart.
     */
    var REQUEST_CODE_LINE = 300
    val REQUEST_CODE_GOOGLE = 301
    val REQUEST_CODE_FACEBOOK = 302

    /**
     * Identity of the login in progress, written by loginComplete and read back by both
     * subscribers in bindEvents, so all later calls and the saved preferences use the same values.
     */
    var join_type = ""
    var token = ""
    var nick_name = ""
    var email = ""
    var user_img = ""
    var mAuth : FirebaseAuth?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //윈도우 사이즈 및 알파 처리
        val lpWindow =  WindowManager.LayoutParams()
        // A fresh LayoutParams replaces the window attributes, with the area behind dimmed to half
        // strength.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lpWindow.dimAmount = 0.5f
        window.attributes = lpWindow

        //상단 타이틀 삭제
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //액티비티 항상 켜놓기 (화면 꺼짐 방지)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // requestWindowFeature is called before setContentView, because Android rejects window
        // features requested after content is set.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //다이얼로그XML파일
        setContentView(R.layout.dialog_login)

        val layoutParams: ViewGroup.LayoutParams =layout_main.layoutParams
        // Sizes the dialog to 95% of the display width; for example, 1080 px gives
        // (0.95*1080).toInt() = 1026. The call throws if Global.display is null.
        layoutParams.width= (0.95*Global.display!!.width.toDouble()).toInt()
        layout_main.layoutParams = layoutParams

        context = this
        viewModel = ViewModelMain(context!!)
        loadingDialog = DialogLoading(context!!)

        initView()
        bindEvents()

        googleSendEvent("view_login", "")

    }

    override fun onDestroy() {
        super.onDestroy()

        //kakao
        Session.getCurrentSession().removeCallback(kakaoCallback)
    }

    fun initView(){
        text_login_font.Text(getString(R.string.welcome))
        callbackManager = CallbackManager.Factory.create()
        // The linked Facebook login widget asks only for the email permission; setFacebookLogin
        // later drives it through a performClick.
        login_facebook_link.setReadPermissions("email")
        setFacebookLogin()
        setGoogleLogin()
        setLineLogin()
        setKakaoLogin()
        setEmailLogin()
    }

    fun bindEvents() {
      // Handles the join-check answer. Any code other than "0000" is shown as a toast. Otherwise
      // is_user decides between fetching the existing user's info and starting sign-up.
      viewModel?.dataChangeHeader!!.asObservable().compose(bindToLifecycle()).subscribe {
          if(it){
              loadingDialog?.dismiss()
              val msg = viewModel!!.result as ModelNetworkMsg
              if(msg.code != "0000"){
                  Util.Toast(this, msg.msg)
              }else if(viewModel!!.is_user){      //기존 회원
                  // The list is cleared before getUserInfo so its results do not mix with stale
                  // entries.
                  viewModel!!.dataList = ArrayList()
                  viewModel!!.getUserInfo(join_type, token, nick_name)
              }else{                          //신규 회원
                  //facebook logout
                  LoginManager.getInstance().logOut()
                  adjustSendEvent("user_join_submit")
                  val intent = Intent(context, ProfileInit::class.java)
                  intent.putExtra("join_type", join_type)
                  intent.putExtra("nick_name", nick_name)
                  intent.putExtra("token", token)
                  intent.putExtra("email", email)
                  startActivity(intent)
              }
          }
      }

        //login
        viewModel?.dataChange!!.asObservable().compose(bindToLifecycle()).subscribe {
            if(it){
                val msg = viewModel!!.result as ModelNetworkMsg
                if(msg.code == "0000"){

                    //send device
                    if(!Global.PUSH_KEY.isNullOrEmpty()) {
                        val json = JsonObject()
                        json.addProperty("device", "ANDROID")
                        json.addProperty("token", Global.PUSH_KEY)
                        viewModel!!.setUserDevice(this, json)
                    }

                    //save
                    UtilData.setPreItem(this, "join_type", join_type.toString())
                    UtilData.setPreItem(this, "email", email.toString())
                    UtilData.setPreItem(this, "token", token.toString())
                    UtilData.setPreItem(this, "nick_name", nick_name.toString())
                    // These flags are set before finish() so the screens underneath refresh the
                    // logged-in state.
                    UtilOb.userLoginRefresh.set(true)
                    UtilOb.profileInfoChange.set(true)

                    finish()
                }else{
                    Util.Toast(this, msg.msg)
                }
            }
        }
    }

    fun setFacebookLogin() {
        btn_login_facebook.setOnClickListener {
            adjustSendEvent("view_join_popup")
            // The visible button only shows the loading dialog and forwards the click to the
            // Facebook login widget, whose callback below does the work.
            loadingDialog?.show()
            login_facebook_link.performClick()
        }

        login_facebook_link.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // After Facebook login succeeds, a Graph "me" request fetches id, name, email and
                // picture. JSONObject.getString throws when a field such as email is absent, so
                // control jumps to the catch and loginComplete is not called.
                val request = GraphRequest.newMeRequest(
                    loginResult.accessToken
                ) { json, response ->
                    try {

                        val id = json.getString("id")
                        val email = json.getString("email")
                        val name = json.getString("name")

                        val full_profile = json
                            .getJSONObject("picture")
                            .getJSONObject("data")
                        val pictureUrl = full_profile["url"].toString()

                        //loginSend
                        loginComplete(Global.TYPE_JOIN_FACEBOOK.toString(),id,name,email,pictureUrl)

                    } catch (e: Exception) {
                        Util.Log("BKY", "err... : " + e.toString());
                        e.printStackTrace()
                    }
                }

                val parameters = Bundle()
                parameters.putString("fields", "id, name, email, picture")
                request.parameters = parameters
                request.executeAsync()

            }

            override fun onCancel() {
                loadingDialog?.dismiss()
                Util.Log("BKY","Login cancel");
            }

            override fun onError(error: FacebookException) {
                loadingDialog?.dismiss()
                Util.Log("BKY","Login err " + error);
            }
        })
    }

    fun setKakaoLogin() {
        btn_login_kakao.setOnClickListener {
            kakaoCallback = SessionCallback()
            Session.getCurrentSession().addCallback(kakaoCallback)
            // Opens a Kakao session through KakaoTalk only. When the session opens,
            // SessionCallback.onSessionOpened calls requestMe.
            Session.getCurrentSession().open(AuthType.KAKAO_TALK_ONLY, this)
        }
    }

    fun setLineLogin() {
        btn_login_line.setOnClickListener {
            adjustSendEvent("view_join_popup")
            loadingDialog?.show()
            try {
                // Builds the LINE login intent from the channel id resource; its result comes back
                // in onActivityResult under REQUEST_CODE_LINE.
                val loginIntent = LineLoginApi.getLoginIntent(this, getString(R.string.line_id))
                startActivityForResult(loginIntent, REQUEST_CODE_LINE)
            } catch (e: Exception) {
                Log.e("ERROR", e.toString())
            }
        }

    }

    fun setGoogleLogin() {
        btn_login_google.setOnClickListener {

            loadingDialog?.show()

            adjustSendEvent("view_join_popup")

            // Requests an ID token for the web client id along with the email, because
            // onActivityResult needs that ID token to build the Firebase credential.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
            // mAuth is set only here, so the Google branch of onActivityResult relies on this
            // click having happened first.
            mAuth = FirebaseAuth.getInstance()
            val signInIntent = mGoogleSignInClient.signInIntent

           startActivityForResult(signInIntent,REQUEST_CODE_GOOGLE)
        }
    }

    fun setEmailLogin() {
        btn_login_email.setOnClickListener {
            val loginDialog = DialogLoginEmail(this)
            // When the email dialog closes, loginCheck decides from the stored join_type whether a
            // login happened and the screen should close.
            loginDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    loginCheck()
                }
            })
            adjustSendEvent("view_join_popup")
            loginDialog.show()
        }

        btn_signup.setOnClickListener {
            val intent = Intent(this, JoinEmail::class.java)
            startActivity(intent)
        }
    }

    //kakao
    inner class SessionCallback : ISessionCallback {
        override fun onSessionOpened() {
            requestMe()
        }

        override fun onSessionOpenFailed(exception: KakaoException?) {
            if (exception != null) {
                Util.Log(exception.toString())
            }
        }
    }

    //kakao
    fun requestMe() {
        // Asks Kakao for nickname, profile image and account email only.
        val keys: MutableList<String> = ArrayList()
        keys.add("properties.nickname")
        keys.add("properties.profile_image")
        keys.add("kakao_account.email")
        UserManagement.getInstance().me(keys, object : MeV2ResponseCallback() {
            override fun onFailure(errorResult: ErrorResult?) {
                super.onFailure(errorResult)

            }

            override fun onFailureForUiThread(errorResult: ErrorResult?) {
                super.onFailureForUiThread(errorResult)
            }

            override fun onSessionClosed(errorResult: ErrorResult?) {
                TODO("not implemented")
            }

            override fun onSuccess(result: MeV2Response?) {
                val kakaoAccount =  result!!.kakaoAccount

                // Email can be null when the account does not share it; it is passed on as an
                // empty string.
                var email = kakaoAccount.email

                //loginSend
                loginComplete("5", Session.getCurrentSession().tokenInfo.accessToken, result.nickname, email ?: "",result.profileImagePath)
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        //kakao
        if (com.kakao.auth.Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return
        }

        //facebook
        callbackManager!!.onActivityResult(requestCode, resultCode, data)


        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE_GOOGLE){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled; the
                // catch then hides the loading dialog.
                val account = task.getResult(ApiException::class.java)!!

                // Exchanges the Google ID token for a Firebase credential. On success the Firebase
                // uid, not the Google id, becomes the token, and null profile fields become empty
                // strings.
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                mAuth!!.signInWithCredential(credential)
                    .addOnCompleteListener(
                        this
                    ) { task ->
                        Util.Log("BKY","state 1");
                        if (task.isSuccessful) {
                            // Sign in success, update UI with the signed-in user's information
                            val user = mAuth!!.currentUser
                            loginComplete(Global.TYPE_JOIN_GOOGLE.toString(),user!!.uid,account.displayName ?: "", account.email ?: "", account.photoUrl?.toString() ?: "")
                        } else {
                            loadingDialog?.dismiss()
                            Util.Log("BKY","Err ? : ");
                        }
                    }.addOnCanceledListener(object : OnCanceledListener {
                        override fun onCanceled() {
                            Util.Log("BKY","state 2");
                        }
                    })
            } catch (e: ApiException) {
                loadingDialog?.dismiss()
            }
        }else if (requestCode == REQUEST_CODE_LINE) { //line
            // SUCCESS logs in with the LINE profile values; CANCEL and every other code hide the
            // loading dialog and log the outcome.
            val result = LineLoginApi.getLoginResultFromIntent(data)
            when (result.responseCode) {
                LineApiResponseCode.SUCCESS -> {
                    result.lineCredential!!.accessToken.accessToken
                    loginComplete(Global.TYPE_JOIN_LINE.toString(),result.lineProfile?.userId.toString(),result.lineProfile?.displayName.toString(), result.lineProfile?.userId.toString(), result.lineProfile?.pictureUrl.toString())
                }
                LineApiResponseCode.CANCEL -> {
                    loadingDialog?.dismiss()
                    Log.e("ERROR", "LINE Login Canceled by user!!")
                }
                else -> {
                    loadingDialog?.dismiss()
                    Log.e("ERROR", "Login FAILED!")
                    Log.e("ERROR", result.errorData.toString())
                }
            }
        }
    }

    /**
     * The fields must be set before userJoinCheck, because the bindEvents subscribers read them,
     * not these parameters, once the view model answers.
     */
    fun loginComplete(join_type: String, token: String, nick_name: String, email : String, user_img : String) {
        this.join_type = join_type
        this.token = token
        this.nick_name = nick_name
        this.email = email
        this.user_img = user_img

        viewModel!!.userJoinCheck(join_type, email, token, nick_name)
    }

    /**
     * A non-empty saved join_type counts as logged in. It returns quietly if context is still
     * null.
     */
    fun loginCheck() {
        if(context == null)  return
        val join_type = UtilData.getPreItem(context!!, "join_type")
        if(join_type != null && join_type.length > 0) {
            //send device
            if(!Global.PUSH_KEY.isNullOrEmpty()) {
                val json = JsonObject()
                json.addProperty("device", "ANDROID")
                json.addProperty("token", Global.PUSH_KEY)
                viewModel!!.setUserDevice(this, json)
            }

            // Raises the same refresh flags as the dataChange handler, then finishes the screen.
            UtilOb.userLoginRefresh.set(true)
            UtilOb.profileInfoChange.set(true)

            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking on every resume closes the dialog as soon as a join_type preference exists,
        // including when returning from another screen after login.
        loginCheck()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
