/*
 * Startup screen that clears the app badge, starts crash reporting, records the push token and
 * resets the shared Global collections, then reads the advertising ID on a background thread
 * before asking ViewModelMain for global data. When dataChangeHeader reports success, versionCheck
 * either shows an update dialog or calls nextView. nextView keeps the splash up for at least 1.5
 * seconds, then opens MainActivity or Intro with the "scheme" extra and closes itself.
 */
package com.norrebex.norrebex.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.WindowManager

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.MainActivity
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelAppInfo
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.crashlytics.android.Crashlytics
import com.facebook.applinks.AppLinkData
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId

import io.fabric.sdk.android.Fabric

class Splash : ActivityMaster() {

    var initTime: Long = 0
    var viewModel : ViewModelMain? = null

    /**
     * Orientation requests are dropped only on API level O; every other level passes them to the
     * base class.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_splash)

        // Broadcasts a badge count of 0 for this package and class, and stores the same 0 through
        // UtilData.
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count_package_name", "com.norrebex.norrebex")
        intent.putExtra("badge_count_class_name", "com.norrebex.norrebex.view.activity.Splash")
        intent.putExtra("badge_count", 0)
        this.sendBroadcast(intent)
        UtilData.setBadgeCount(this, 0)


        Fabric.with(this, Crashlytics())

        AppLinkData.fetchDeferredAppLinkData(this
        ) {
        }

        Global.PUSH_KEY = FirebaseInstanceId.getInstance().getToken().toString()

        this.initTime = System.currentTimeMillis()

        this.initView()
        this.bindEvents()

    }

    fun initView() {
        Global.display = this.windowManager.defaultDisplay
        viewModel = ViewModelMain(this)

        // Each launch replaces these Global collections and appInfo with empty ones before the
        // global data request starts.
        Global.categoryList = ArrayList()
        Global.bannerList = ArrayList()
        Global.consultTimeCds = ArrayList()
        Global.countryList = ArrayList()
        Global.snsList = ArrayList()
        Global.default_img = HashMap<String, String>()
        Global.reviewBizList = ArrayList()
        Global.reviewBizMemberList = ArrayList()
        Global.appInfo = ModelAppInfo()


        // The advertising ID lookup blocks, so it runs off the main thread; if it throws, the
        // error is dropped, Global.adid is left unchanged and getGlobalData still runs.
        Thread(Runnable {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
                Global.adid = adInfo.getId()

                Util.Log("adid : " + adInfo.getId())
            } catch (e: Exception) {
            }
            viewModel!!.getGlobalData()
        }).start()

    }

    fun bindEvents() {
        viewModel!!.dataChangeHeader.asObservable()
                .compose(bindToLifecycle())
                .subscribe { isSuccess ->
                    if (isSuccess) {
                        this.versionCheck()
                    }
                }

    }


    fun nextView() {
        // Waits in 300 ms steps until 1.5 s have passed since initTime. Called 0.9 s after start,
        // it sleeps at 0.9 and 1.2 s and goes on at 1.5 s, since 1.5 is not below 1.5.
        if ((System.currentTimeMillis() - initTime) / 1000.0 < 1.5) {
            Thread.sleep(300)
            this.nextView()
            return
        }
        var isInit: String? = UtilData.getPreItemWithEver(this, "init_view")

        // Only the exact value "Y" leads to MainActivity; a missing, empty or other value leads to
        // Intro.
        if (!isInit.isNullOrEmpty() && isInit.equals("Y")) {
            val intent = Intent(this , MainActivity::class.java)
            intent.putExtra("scheme", this.getIntent().getStringExtra("scheme"))
            Util.startActivity(this , intent, "")
        } else {
            val intent = Intent(this , Intro::class.java)
            intent.putExtra("scheme", this.getIntent().getStringExtra("scheme"))
            Util.startActivity(this , intent, "")
        }

        this.finish()
    }


    /**
     * The back key does nothing on this screen.
     */
    override fun onBackPressed() {

    }

    fun versionCheck() {
        var ver = Util.getAppVersionCode(this)
        Util.Log("BKY", "ver : " + ver + " / " + Global.appInfo )

        // Installed 10, server 12 and is_need_update "Y" shows the dialog; installed 12 goes
        // straight to nextView.
        if(ver < Global.appInfo.version_code!! && Global.appInfo.is_need_update.equals("Y")){
            var builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setTitle(Global.appInfo.stop_title)
            builder.setMessage(Global.appInfo.stop_msg)
            // Opens this package's store page and closes the splash without calling nextView.
            builder.setPositiveButton("Go") { dialogInterface, i ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=com.norrebex.norrebex")
                startActivity(intent)
                finish()
            }

            builder.setCancelable(false)
            // "Later" appears only when is_stop is "N"; otherwise "Go" is the sole way out of the
            // uncancellable dialog.
            if(Global.appInfo.is_stop.equals("N")) {
                builder.setNegativeButton("Later") { dialogInterface, i ->
                    nextView()
                }
            }
            builder.show()
        }else{
            nextView()
        }
    }
}
