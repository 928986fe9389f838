/*
 * Base activity that sets up activity transitions and, on one Android version, the status bar
 * color, and gives subclasses helpers that send analytics events to Google Analytics and Adjust.
 * Subclasses inherit onCreate and call the send methods as users act; the Adjust helper first
 * turns a type name into an event token, then tracks it.
 */
package com.norrebex.norrebex.view.activity.master

import android.os.Build
import android.os.Bundle
import android.view.Window
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Util
import com.google.android.gms.analytics.HitBuilders
import com.trello.rxlifecycle.components.RxActivity

open class ActivityMaster: RxActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before content is set, so subclasses need to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)

        // The check uses equality, so only API 21 gets this color and later versions keep the
        // theme default.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.colorPrimaryDark_lolli)
        }
    }

    fun googleSendEvent(title:String, message:String){
        val mTracker = Util.getGoogleTracker(this)
        // The title becomes the event category and the message its action.
        mTracker.send(HitBuilders.EventBuilder().setCategory(title).setAction(message).build())
    }
    fun adjustSendEvent(type:String){
        var token = ""
        // Each known type name selects its own Adjust event token.
        when(type){
            "view_video_detail" -> token = "u06a4z"
            "view_floating_button" -> token = "vj24df"
            "view_event_detail" -> token = "eggbjp"
            "view_floating_chat" -> token = "aelgqr"
            "view_event_submit" -> token = "a5i9ql"
            "user_event_submit" -> token = "ik3uy6"
            "user_talk_submit" -> token = "k6b5yl"
            "user_join_submit" -> token = "xeyfpp"
            "view_event_detail_no_login" -> token = "jw3fo8"
            "user_review_submit" -> token = "3q5seh"
            "view_chat_room" -> token = "67k4vi"
            "view_floating_consult" -> token = "r0i4s4"
            "view_join_popup" -> token = "xalg3b"
            "view_talk_write" -> token = "kmnw8o"
            "view_review_write" -> token = "f6ii6q"
        }
        val adjustEvent : AdjustEvent = AdjustEvent(token)
        Adjust.trackEvent(adjustEvent)
    }
    // Tracks a sale with the given price as revenue in KRW
    fun adjustSendSaleEvent(calc_price : String){
        val adjustEvent : AdjustEvent = AdjustEvent("hizsp4")
        adjustEvent.setRevenue(calc_price.toDouble(), "KRW")
        Adjust.trackEvent(adjustEvent)
    }
}
