/*
 * The app's main screen: five tabbed pages in a ViewPager under a custom action bar, with the
 * stored login restored at start-up. onCreate sets up the Facebook SDK, the action bar and a
 * ViewModelMain, then init runs loginCheck, binds the header buttons and subscribes in bindEvents.
 * Each login path either asks the view model for the user, whose answer arrives on dataChange, or
 * falls back to viewLoginDialog. A dataChange result rebuilds the pages through initView. On
 * success it also registers the push key and opens any deep link through pushCheck. Tab taps go
 * through btnTabClick and swipes through the pager listener, and both reach ReplaceFragment, which
 * keeps NOW_FRAGMENT, the tab icons and the header in step.
 */
package com.norrebex.norrebex

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import android.support.v4.view.ViewPager
import android.support.v7.app.ActionBar
import android.support.v7.widget.Toolbar
import android.view.View

import com.norrebex.norrebex.adapter.adapter.AdapterMainViewPager
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.RxActivityCompact
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.CustomWebView
import com.norrebex.norrebex.view.activity.Notification
import com.norrebex.norrebex.view.activity.consult.ConsultPopup
import com.norrebex.norrebex.view.activity.consult.ConsultPriceQuote
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.view.activity.setting.Setting
import com.norrebex.norrebex.view.fragment.main.FragmentBeautyTalk
import com.norrebex.norrebex.view.fragment.main.FragmentBeautyTv
import com.norrebex.norrebex.view.fragment.main.FragmentExplore
import com.norrebex.norrebex.view.fragment.main.FragmentProfile
import com.norrebex.norrebex.view.fragment.main.FragmentReview
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.actionbar_main.*
import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

import rx.functions.Action1

class MainActivity : RxActivityCompact() {

    /**
     * The FRAGMENT_* values are ViewPager page positions, and initView adds the pages in this
     * order. Only this class can change FRAGMENT_REVIEW.
     */
    var FRAGMENT_REVIEW = 0
        private set
    var actionbar: ActionBar? = null

    /**
     * Starting at 0 makes the first press's interval equal to the current epoch time, far beyond
     * the window, so the first press always shows the toast.
     */
    var backPressedTime: Long = 0//onBackPressed()에 사용될 시간변수
    var viewAdapter: AdapterMainViewPager? = null
    var viewModel: ViewModelMain? = null

    /**
     * -1 means no tab has been shown yet. btnTabClick compares it with the tapped tab to tell a
     * re-tap from a switch.
     */
    var NOW_FRAGMENT = -1
    val FRAGMENT_EXPLORE = 2
    val FRAGMENT_VIDEOS = 3
    val FRAGMENT_TALK = 1
    val FRAGMENT_PROFILE = 4

    /**
     * Built on the thread that creates the activity, so the badge runnables posted in bindEvents
     * run on that thread's looper.
     */
    val updateHandler: Handler = Handler()

    /**
     * Window in milliseconds within which a second back press exits; see onBackPressed.
     */
    private var FINISH_INTERVAL_TIME: Long = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Only API 21 exactly gets this separate status bar colour; other versions keep the
        // theme's colour.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorPrimaryDark_lolli)
        }

        // Must run before init, because loginCheck reads Facebook's current AccessToken.
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)

        actionbar = supportActionBar
        // The actionbar_* views used in init and setActionBarTitle come from this custom layout,
        // so it must be set before init runs.
        actionbar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        actionbar!!.setCustomView(R.layout.actionbar_main)
        actionbar!!.elevation = 0f

        // Must exist before init: loginCheck, initView and bindEvents all dereference it with !!.
        viewModel = ViewModelMain(this)

        init()

    }

    fun init() {
        loginCheck()

        actionbar_setting.setOnClickListener {
            startActivity(Intent(this, Setting::class.java))
        }

        actionbar_noti.setOnClickListener {
            // Util.loginCheck decides whether the notification screen may open; when it returns
            // false the tap does nothing more.
            if (!Util.loginCheck(this)) return@setOnClickListener
            startActivity(Intent(this, Notification::class.java))
        }


        bindEvents()
    }

    /**
     * Reads the "scheme" extra of the launching intent, in the form "toapp:type:index[:id]" or
     * "url:address", and starts the matching screen. For example, "toapp:board:12" opens
     * BeautyTalkDetail with id "12". bindEvents calls it only after a successful login result.
     */
    fun pushCheck() {
        var scheme = intent.getStringExtra("scheme")

        Util.Log(TAG, "state 1")

        if (scheme != null) {
            Util.Log(TAG, "state 2 " + scheme)

            if (scheme.split(":").isNotEmpty()) {

                Util.Log(TAG, "state 3")
                // uriInfo[1] and uriInfo[2] are read without a size check, so a "toapp" link needs
                // at least three parts and an "event" link four.
                val uriInfo = scheme.split(":")

                if (uriInfo[0] == "toapp") {
                    Util.Log(TAG, "state 4")
                    val type = uriInfo[1]
                    val index = uriInfo[2]
                    when {
                        // Example: "toapp:event:7:31" gives event_parent_id "7" and id "31".
                        type == "event" -> {
                            // Assigning intent replaces the activity's own intent through
                            // setIntent, so the "scheme" extra is gone for any later read of
                            // intent.
                            intent = Intent(this, ExploreDetail::class.java)
                            intent.putExtra("event_parent_id", index)
                            intent.putExtra("id", uriInfo[3])
                        }
                        type == "board" -> {
                            intent = Intent(this, BeautyTalkDetail::class.java)
                            intent.putExtra("id", index)
                            intent.putExtra("type", "")
                        }
                        type == "review" -> {
                            intent = Intent(this, ReviewDetail::class.java)
                            intent.putExtra("id", index)
                            intent.putExtra("type", "")
                        }
                        type == "chat" -> {
                            Util.Log(TAG, "state 5")

                        }
                        // The index picks the consult screen: "consult" opens ConsultPopup and
                        // "mylist" opens ConsultPriceQuote. Any other index sets no new intent, so
                        // nothing is started.
                        type == "consult" -> {
                            when {
                                index == "consult" -> {
                                    intent = Intent(this, ConsultPopup::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                }
                                index == "mylist" -> {
                                    intent = Intent(this, ConsultPriceQuote::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                }
                            }
                        }
                    }
                } else if (uriInfo[0] == "url") {
                    // Everything after "url:" is the address, so "url:https://host/path" keeps its scheme.
                    var url = scheme.substringAfter(":")
                    intent = Intent(this, CustomWebView::class.java)
                    intent.putExtra("url", url)
                }

                Util.Log(TAG, "state 6")


                if (Global.userInfo != null && Global.userInfo.id != "0") {
                    Util.Log(TAG, "state 7")
                }


                // This is the only place the new screen is started; a link that names none (chat, an unknown
                // type) leaves MainActivity's own intent, which is not started again.
                if(intent != null && intent.component?.className != MainActivity::class.java.name) {
                    Util.Log(TAG, "state 8")

                    startActivity(intent)
                }
            }
        }
    }


    /**
     * The stored join_type chooses the provider to restore the session from. A missing or empty
     * value goes straight to viewLoginDialog. Any other value goes through toInt(), which throws
     * NumberFormatException if the text is not numeric.
     */
    fun loginCheck() {
        var join_type = UtilData.getPreItem(this, "join_type")

        var email = UtilData.getPreItem(this, "email")
        var passwd = UtilData.getPreItem(this, "email")

        Util.Log(TAG, "join_type: " + join_type)

        if (join_type == null || join_type == "") {
            viewLoginDialog()
            return
        }

        // 가입정보, 로그인 되어 있을경우
        if (join_type.toInt() == Global.TYPE_JOIN_FACEBOOK) {
            val accessToken = AccessToken.getCurrentAccessToken()
            // isLoggedOut is true when the token is missing or expired, so the Graph request runs
            // only with a live token.
            var isLoggedOut = accessToken == null || accessToken.isExpired
            if (!isLoggedOut) {
               // The callback runs once the Graph response arrives. A missing field makes
               // getString throw; the catch only logs it, so that path stores nothing and makes no
               // view model call.
               var request = GraphRequest.newMeRequest(accessToken,
                    object : GraphRequest.GraphJSONObjectCallback {
                        override fun onCompleted(obj: JSONObject, response: GraphResponse) {
                            try {
                                val email = obj.getString("email")
                                val id = obj.getString("id")
                                val name = obj.getString("name")

                                UtilData.setPreUserItem(
                                    this@MainActivity,
                                    Global.TYPE_JOIN_FACEBOOK.toString(),
                                    id,
                                    name
                                )
                                viewModel!!.getUserInfo(
                                    Global.TYPE_JOIN_FACEBOOK.toString(),
                                    id,
                                    name
                                )
                            } catch (e: Exception) {
                                Util.Log(TAG, "err... : " + e.toString())
                                e.printStackTrace()
                            }
                        }
                    })
                var parameters: Bundle = Bundle()
                // Asks the Graph API to return these three fields of the user.
                parameters.putString("fields", "id, name, email")
                request.setParameters(parameters)
                request.executeAsync()
            } else {
                viewLoginDialog()
            }
        } else if (join_type.toInt() == Global.TYPE_JOIN_GOOGLE) {

            val gso = GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)


            // The session comes from FirebaseAuth's current user. If the display name is null,
            // toString() passes the text "null" to getUserInfo.
            var mAuth = FirebaseAuth.getInstance()

            val user = mAuth.currentUser
            if (user != null) {
                val email = user.email
                val uid = user.uid
                val name = user.displayName.toString()

                viewModel!!.getUserInfo(Global.TYPE_JOIN_GOOGLE.toString(), uid, name)
            } else {
                viewLoginDialog()
            }
        } else if (join_type!!.toInt() == Global.TYPE_JOIN_EMAIL) {
            // The email path re-sends the email and password stored in preferences to
            // getUserInfoEmail.
            var email = UtilData.getPreItem(this, "email")
            var password = UtilData.getPreItem(this, "password")

            viewModel!!.getUserInfoEmail(Global.TYPE_JOIN_EMAIL.toString(), email, password)

        } else if (join_type!!.toInt() == Global.TYPE_JOIN_LINE || join_type.toInt() == 5) {

            // For LINE and Kakao ("5") the stored token is passed in the id slot of getUserInfo.
            var token = UtilData.getPreItem(this, "token")
            var name = UtilData.getPreItem(this, "nick_name")

            viewModel!!.getUserInfo(join_type, token, name)

        } else {
            // Any other numeric join type is treated as logged out.
            viewLoginDialog()
        }

    }


    /**
     * Builds the tabs for a user with no session and clears the stored user items from
     * preferences.
     */
    fun viewLoginDialog() {
        initView()
        UtilData.setPreUserItemClear(this)
    }

    fun initView() {
        tab_1.setOnClickListener { btnTabClick(FRAGMENT_EXPLORE) }
        tab_2.setOnClickListener { btnTabClick(FRAGMENT_REVIEW) }
        tab_3.setOnClickListener { btnTabClick(FRAGMENT_TALK) }
        tab_5.setOnClickListener { btnTabClick(FRAGMENT_PROFILE) }
        tab_6.setOnClickListener { btnTabClick(FRAGMENT_VIDEOS) }

        // The order must match the FRAGMENT_* page indices: 0 Review, 1 Talk, 2 Explore, 3 Tv, 4
        // Profile. A later run (a login result, a logout) builds the pages anew.
        viewModel!!.fragmentList.clear()
        viewModel!!.fragmentList.add(FragmentReview())
        viewModel!!.fragmentList.add(FragmentBeautyTalk())
        viewModel!!.fragmentList.add(FragmentExplore())
        viewModel!!.fragmentList.add(FragmentBeautyTv())
        viewModel!!.fragmentList.add(FragmentProfile())

        viewAdapter = AdapterMainViewPager(this.supportFragmentManager, viewModel!!)
        viewpager.adapter = viewAdapter

        // Keeps three pages alive on each side of the current one. From Explore (2), that covers
        // pages 0 to 4, so all five stay loaded.
        viewpager.offscreenPageLimit = 3

        // initView can run several times. Without the clear, each run would add another listener,
        // and ReplaceFragment would run once more per page change.
        viewpager.clearOnPageChangeListeners()
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                ReplaceFragment(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

        // Sets the Explore icons and header directly, then moves the pager to Explore without
        // animation.
        ReplaceFragment(FRAGMENT_EXPLORE)
        viewpager.setCurrentItem(FRAGMENT_EXPLORE, false)

    }


    /**
     * Makes three subscriptions, each bound to the activity lifecycle through bindToLifecycle.
     * Only true values are acted on.
     */
    fun bindEvents() {
        viewModel!!.dataChange
            .asObservable().compose(bindToLifecycle<Boolean?>())
            .subscribe { p ->
                if (p!!) {
                    viewModel!!.isLoading = false

                    // Pages are rebuilt before the result code is checked, so the tabs come back
                    // whether the login succeeded or not.
                    initView()

                    var result: ModelNetworkMsg = viewModel!!.result as ModelNetworkMsg

                    // "0000" is the success code. The device is registered only when a push key is
                    // present, and pushCheck then opens any deep link.
                    if(result.code == "0000") {
                        var data: JsonObject = JsonObject()
                        data.addProperty("device", "ANDROID")
                        data.addProperty("token", Global.PUSH_KEY)

                        if (Global.PUSH_KEY == null || Global.PUSH_KEY.length == 0) {

                        } else {
                            viewModel!!.setUserDevice(this, data)
                        }

                        pushCheck()

                    } else {
                        // On failure the UI falls back to the logged-out state and shows the
                        // server's message, or err_network for a call that failed on the way. The
                        // tabs are already built above.
                        UtilData.setPreUserItemClear(this)

                        Util.Toast(this, result.msg)
                    }
                }
            }


        // When the chat count flag turns true, the badge shows Global.userInfo.no_read_count, or
        // hides at 0. For example, 3 shows "3" and 0 hides the badge.
        Global.chatCountChange.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object: Action1<Boolean> {
            override fun call(it: Boolean?) {
                if (it == true) {


                    val runnable = Runnable() {
                        Util.Log("aaaaaaaaaaa")
                        tab_chat_badge.text = Global.userInfo.no_read_count.toString()
                        if (Global.userInfo.no_read_count == 0) tab_chat_badge.visibility =
                            View.GONE else tab_chat_badge.visibility = View.VISIBLE
                    }

                    updateHandler.postDelayed(runnable, 0L)
                    // Resetting the flag means the next true marks a new change.
                    Global.chatCountChange.set(false)
                }
            }
        })


        // A logout signal returns the pager to Explore and reruns loginCheck, which rebuilds the
        // screen from whatever join_type is now stored.
        UtilOb.fragmentMainTrans.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object: Action1<Boolean> {
            override fun call(it: Boolean?) {
                if (it == true) {
                    if (UtilOb.id == Global.TYPE_CODE_LOGOUT) {
                        viewpager.setCurrentItem(FRAGMENT_EXPLORE, true)
                        loginCheck()
                    }

                    UtilOb.fragmentMainTrans.set(false)

                }
            }
        })


    }

    /**
     * Tapping the tab that is already shown raises that page's scrollTop flag instead of switching
     * pages. For example, on Explore (2), tapping tab_1 sets scrollTopExplore.
     */
    fun btnTabClick(tabIdx: Int) {

        if (NOW_FRAGMENT == tabIdx) {
            if (tabIdx == FRAGMENT_EXPLORE) {
                UtilOb.scrollTopExplore.set(true)
            } else if (tabIdx == FRAGMENT_REVIEW) {
                UtilOb.scrollTopReview.set(true)
            } else if (tabIdx == FRAGMENT_TALK) {
                UtilOb.scrollTopTalk.set(true)
            } else if (tabIdx == FRAGMENT_PROFILE) {
                UtilOb.scrollTopProfile.set(true)
            } else if (tabIdx == FRAGMENT_VIDEOS) {
                UtilOb.scrollTopVideo.set(true)
            }


            return
        }

        // Set here so a quick second tap counts as a re-tap. ReplaceFragment sets it again when
        // onPageSelected fires.
        NOW_FRAGMENT = tabIdx

        if (tabIdx == FRAGMENT_EXPLORE) {
            viewpager.setCurrentItem(FRAGMENT_EXPLORE, true)
        } else if (tabIdx == FRAGMENT_REVIEW) {
            viewpager.setCurrentItem(FRAGMENT_REVIEW, true)
        } else if (tabIdx == FRAGMENT_TALK) {
            viewpager.setCurrentItem(FRAGMENT_TALK, true)
        } else if (tabIdx == FRAGMENT_PROFILE) {
            viewpager.setCurrentItem(FRAGMENT_PROFILE, true)
        } else if (tabIdx == FRAGMENT_VIDEOS) {
            viewpager.setCurrentItem(FRAGMENT_VIDEOS, true)
        }
    }

    /**
     * Sets every icon to off, then turns on the selected tab and updates the header. It runs for
     * both swipes and taps. An index outside 0..4 only updates NOW_FRAGMENT.
     */
    fun ReplaceFragment(tabIdx: Int) {
        NOW_FRAGMENT = tabIdx

        if (tabIdx in 0..4) {
            tab_1_img.setImageResource(R.drawable.icon_tab_explore_off)
            tab_2_img.setImageResource(R.drawable.icon_tab_review_off)
            tab_3_img.setImageResource(R.drawable.icon_tab_talk_off)
            tab_5_img.setImageResource(R.drawable.icon_tab_profile_off)
            tab_6_img.setImageResource(R.drawable.icon_tab_tv_off)
        }

        if (tabIdx == FRAGMENT_EXPLORE) {
            tab_1_img.setImageResource(R.drawable.icon_tab_explore_on)
            // Explore gets an empty title; its header shows the logo and the notification button
            // instead.
            setActionBarTitle(tabIdx, "")
        } else if (tabIdx == FRAGMENT_VIDEOS) {
            tab_6_img.setImageResource(R.drawable.icon_tab_tv_on)

            val tabTitle = getString(R.string.main_videos_b)

            setActionBarTitle(tabIdx, tabTitle)
        } else if (tabIdx == FRAGMENT_REVIEW) {
            tab_2_img.setImageResource(R.drawable.icon_tab_review_on)

            val tabTitle = getString(R.string.main_review_b)
            setActionBarTitle(tabIdx, tabTitle)
        } else if (tabIdx == FRAGMENT_TALK) {
            tab_3_img.setImageResource(R.drawable.icon_tab_talk_on)

            val tabTitle = getString(R.string.main_talk_b)
            setActionBarTitle(tabIdx, tabTitle)
        } else if (tabIdx == FRAGMENT_PROFILE) {
            tab_5_img.setImageResource(R.drawable.icon_tab_profile_on)

            val tabTitle = getString(R.string.main_mypage_b)
            setActionBarTitle(tabIdx, tabTitle)
        }

    }

    /**
     * Hides all five header views, then shows them per tab. Explore shows the title, logo and
     * notifications; Profile shows the title and settings; the others show only the title. Search
     * is never shown here.
     */
    fun setActionBarTitle(tabIdx: Int, text: String) {

        actionbar_title.Text(text)
        actionbar_title.visibility = View.GONE
        actionbar_setting.visibility = View.GONE
        actionbar_search.visibility = View.GONE
        actionbar_logo.visibility = View.GONE
        actionbar_noti.visibility = View.GONE

        when {
            tabIdx == FRAGMENT_EXPLORE -> {
                actionbar_title.visibility = View.VISIBLE
                actionbar_logo.visibility = View.VISIBLE
                actionbar_noti.visibility = View.VISIBLE
            }
            tabIdx == FRAGMENT_REVIEW -> {
                actionbar_title.visibility = View.VISIBLE
            }
            tabIdx == FRAGMENT_TALK -> {
                actionbar_title.visibility = View.VISIBLE
            }
            tabIdx == FRAGMENT_PROFILE -> {
                actionbar_title.visibility = View.VISIBLE
                actionbar_setting.visibility = View.VISIBLE
            }
            tabIdx == FRAGMENT_VIDEOS -> actionbar_title.visibility = View.VISIBLE
        }
    }



    /**
     * When the stored join_type is blank or only whitespace, clears the stored user items each
     * time the screen returns. The tabs are left as they are.
     */
    override fun onResume() {
        super.onResume()

        var joinType: String? = UtilData.getPreItem(this, "join_type")
        if (joinType == null || joinType.trim().length == 0) {
            UtilData.setPreUserItemClear(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    //사용자가 다시 한번 뒤로가기 버튼을 누를 때 어플리케이션을 종료할 시간을 설정
    fun getFINISH_INTERVAL_TIME(): Long {
        return FINISH_INTERVAL_TIME
    }

    fun setFINISH_INTERVAL_TIME(l: Long) {
        FINISH_INTERVAL_TIME = l
    }


    /**
     * Example with the 2000 ms window: a press at t=10000 shows the toast. A second press at 11500
     * (interval 1500) exits. A second press at 12500 (interval 2500) shows the toast again and
     * restarts the window. The 0L check turns a negative interval, from a clock set back, into
     * another toast.
     */
    override fun onBackPressed() {

        val newTime = System.currentTimeMillis()
        val intervalTime = newTime - backPressedTime

        if (0L <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
            super.onBackPressed()
        } else {
            backPressedTime = newTime
            Toast.makeText(this, baseContext.getText(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * The tag for all of this class's Util.Log calls that pass one.
         */
        private const val TAG = "BKY"
    }

}
