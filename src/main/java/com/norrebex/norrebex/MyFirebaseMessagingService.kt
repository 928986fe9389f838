/*
 * Turns Firebase Cloud Messaging data pushes into system notifications that open an app screen
 * chosen from the push's link. onMessageReceived sends pushes whose push_type is "chat" to
 * sendNotificationSocket, with name, message and link pulled out as strings. Every other push goes
 * to sendNotification with the whole data map. Both methods read the shared login state in
 * Global.userInfo: a logged-in user gets an intent to the screen the link names, while otherwise
 * the app badge is raised and Splash is opened with the raw link. Both then post a high-priority
 * notification on one channel, tagged by the link.
 */
package com.norrebex.norrebex

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Vibrator
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.view.activity.CustomWebView
import com.norrebex.norrebex.view.activity.Splash
import com.norrebex.norrebex.view.activity.chat.ChatDetail
import com.norrebex.norrebex.view.activity.consult.ConsultPopup
import com.norrebex.norrebex.view.activity.consult.ConsultPriceQuote
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Only logs; the dropped pushes are not fetched again here.
     */
    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.d("BKY", "!? Push")
    }

    /**
     * Only the push's key-value data payload is read; a notification title or body sent outside
     * data is not used.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        Log.d("BKY", "Push! : " + data.toString())

        // Only an exact "chat" value takes the socket path; a push without push_type goes to
        // sendNotification.
        if (!message.data.get("push_type").isNullOrEmpty() && message.data.get("push_type") == "chat") {
            // Missing keys become the text "null" through Kotlin's nullable toString. A chat push
            // without a link therefore passes "null", which is not empty, splits to ["null"] and
            // reaches the MainActivity branch when logged in.
            val name = message.data.get("name").toString()
            val msg = message.data.get("message").toString()
            val link = message.data.get("link").toString()
            sendNotificationSocket(name, msg, link, message.data)
        } else {
            sendNotification(data)
        }
    }

    /**
     * Works in three steps: an optional early return for review pushes, a choice of target intent
     * from the login state and the link, then building and posting the notification with title,
     * body and link taken from data.
     */
    fun sendNotification(data: MutableMap<String, String>) {
        // 토크푸시 수신 설정(전구단위 OFF)
        if(UtilData.getPreItem(this, "NOTI_TALK") == "N") {
            // Only when the NOTI_TALK preference is "N" are review pushes dropped, with no
            // notification, badge change or vibration; board and all other links still go through.
            if(data["link"] != null) {
                // The link has the form "toapp:<where>:<param>[:<id>]" or "url:<value>". For
                // example, "toapp:event:12:34" opens ExploreDetail with event_parent_id "12" and
                // id "34". The toapp reads further below need enough colons in the link; here a link
                // without a second field is kept.
                val linkArray = data["link"].toString().split(":")
                if(linkArray.getOrNull(1) == "review") {
                    return
                }
            }
        }
        var intent : Intent? = null

        // Logged in means userInfo is set with an id that is neither null nor "0"; every other
        // case takes the badge branch in the else.
        if(Global.userInfo != null && Global.userInfo?.id != null && Global.userInfo?.id!="0") {
            if(data["link"] != null) {
                val linkArray = data["link"].toString().split(":")
                // "toapp" links need at least three fields, and "event" links need four. For
                // example, "toapp:board:7" opens BeautyTalkDetail with id "7" and an empty type.
                if(linkArray[0] == "toapp") {
                    val where = linkArray[1]
                    val param = linkArray[2]

                    if(where == "event") {
                        intent = Intent(this, ExploreDetail::class.java)
                        intent?.putExtra("event_parent_id", param)
                        intent?.putExtra("id", linkArray[3])
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "board") {
                        intent = Intent(this, BeautyTalkDetail::class.java)
                        intent?.putExtra("id", param)
                        intent?.putExtra("type", "")
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "review") {
                        intent = Intent(this, ReviewDetail::class.java)
                        intent?.putExtra("id", param)
                        intent?.putExtra("type", "")
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "consult") {
                        // Under consult, the third field picks the screen rather than an id:
                        // "toapp:consult:consult" opens ConsultPopup and "toapp:consult:mylist"
                        // opens ConsultPriceQuote, and neither gets extras.
                        if(param == "consult") {
                            intent = Intent(this, ConsultPopup::class.java)
                            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        } else if(param == "mylist") {
                            intent = Intent(this, ConsultPriceQuote::class.java)
                            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    } else if(where == "chat") {
                        // A chat push counts as one more unread message: the count on the shared
                        // user info goes up by one, and both change flags are set to true before
                        // the chat screen intent is built.
                        Global.userInfo!!.no_read_count++
                        Global.chatCountChange.set(true)
                        Global.chatCountProfileChange.set(true)
                        intent = Intent(this, ChatDetail::class.java)
                        // Here the chat name comes from the push's "title" field, while room_cd is
                        // the third link field, so "toapp:chat:R1" gives room_cd "R1".
                        intent?.putExtra("name", data["title"])
                        intent?.putExtra("room_id", data["room_id"])
                        intent?.putExtra("room_cd", param)
                        intent?.putExtra("ispush", true)
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                } else if(linkArray[0] == "url") {
                    // Everything after "url:" is passed on as the url, colons included.
                    val param = data["link"].toString().substringAfter(":")
                    intent = Intent(this, CustomWebView::class.java)
                    intent?.putExtra("url", param)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                } else {
                    // Any first field other than toapp or url, such as "main:x", just brings
                    // MainActivity forward.
                    intent = Intent(this, MainActivity::class.java)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
        } else {
            // Logged out: the stored badge count goes up by one, e.g. 3 becomes 4. It is broadcast
            // with the package and Splash class names for launchers that listen to
            // BADGE_COUNT_UPDATE, then saved back so the next push counts from 4.
            val badge = UtilData.getBadgeCount(applicationContext) + 1
            val intentBadge = Intent("android.intent.action.BADGE_COUNT_UPDATE")

            intentBadge.putExtra("badge_count_package_name", "com.norrebex.norrebex")
            intentBadge.putExtra("badge_count_class_name", "com.norrebex.norrebex.view.activity.Splash")
            intentBadge.putExtra("badge_count", badge)

            sendBroadcast(intentBadge)
            UtilData.setBadgeCount(applicationContext, badge)

            intent = Intent(this, Splash::class.java)
            // Splash receives the link unparsed; a push with no link passes the text "null".
            intent?.putExtra("scheme", data["link"].toString())
        }

        val channelId = "com.norrebex.norrebex"
        val channelName = "com.norrebex.norrebex"
        // key is null when the push has no link. key.hashCode() then gives 0, and notify gets a
        // null tag.
        val key = data["link"]
        val message = data["body"]
        val title = data["title"]

        // Each link has its own request code, so a notification keeps the extras of its own link.
        val pendingIntent = PendingIntent.getActivity(applicationContext, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(2000)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O on. Calling this on every push does nothing more once
        // the channel exists, since the system keeps the existing channel and its user-set
        // importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_HIGH)

            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)

        // Tag plus the fixed id 0 means a new push with the same link replaces the one shown,
        // while pushes with different links stack.
        notificationManager.notify(key, 0 /* ID of notification */, notificationBuilder.build())
    }

    /**
     * Uses the same routing as sendNotification, with three differences. Title, message and link
     * arrive as strings from onMessageReceived. There is no talk-push preference check. The chat
     * screen's name extra is the sender name passed in as title.
     */
    fun sendNotificationSocket(title: String, msg: String, link: String, data: MutableMap<String, String>) {
        var intent : Intent? = null

        if(Global.userInfo != null && Global.userInfo?.id != null && Global.userInfo?.id!="0" ) {

            if(link.isNotEmpty()) {
                val linkArray = link.split(":")
                if(linkArray[0] == "toapp") {
                    val where = linkArray[1]
                    val param = linkArray[2]

                    if(where == "event") {
                        intent = Intent(this, ExploreDetail::class.java)
                        intent?.putExtra("event_parent_id", param)
                        intent?.putExtra("id", linkArray[3])
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "board") {
                        intent = Intent(this, BeautyTalkDetail::class.java)
                        intent?.putExtra("id", param)
                        intent?.putExtra("type", "")
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "review") {
                        intent = Intent(this, ReviewDetail::class.java)
                        intent?.putExtra("id", param)
                        intent?.putExtra("type", "")
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "chat") {
                        // Same unread bookkeeping as in sendNotification; room_id is still read
                        // from the raw data map, not from the link.
                        Global.userInfo!!.no_read_count++
                        Global.chatCountChange.set(true)
                        Global.chatCountProfileChange.set(true)
                        intent = Intent(this, ChatDetail::class.java)
                        intent?.putExtra("name", title)
                        intent?.putExtra("room_id", data["room_id"])
                        intent?.putExtra("room_cd", param)
                        intent?.putExtra("ispush", true)
                        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    } else if(where == "consult") {
                        if(param == "consult") {
                            intent = Intent(this, ConsultPopup::class.java)
                            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        } else if(param == "mylist") {
                            intent = Intent(this, ConsultPriceQuote::class.java)
                            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                    }
                } else if(linkArray[0] == "url") {
                    val param = link.substringAfter(":")
                    intent = Intent(this, CustomWebView::class.java)
                    intent?.putExtra("url", param)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                } else {
                    intent = Intent(this, MainActivity::class.java)
                    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            }
        } else {
            // Badge handling here matches sendNotification: read the stored count, add one,
            // broadcast it and store it.
            val badge = UtilData.getBadgeCount(applicationContext) + 1
            val intentBadge = Intent("android.intent.action.BADGE_COUNT_UPDATE")

            intentBadge.putExtra("badge_count_package_name", "com.norrebex.norrebex")
            intentBadge.putExtra("badge_count_class_name", "com.norrebex.norrebex.view.activity.Splash")
            intentBadge.putExtra("badge_count", badge)
            sendBroadcast(intentBadge)
            UtilData.setBadgeCount(applicationContext, badge)

            intent = Intent(this, Splash::class.java)
            // Splash gets the link string as received, which can be "null".
            intent?.putExtra("scheme", link)
        }

        val channelId = "com.norrebex.norrebex"
        val channelName = "com.norrebex.norrebex"

        // link is never null here, so the request code is its hash; an empty link gives 0.
        val pendingIntent = PendingIntent.getActivity(applicationContext, link.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val largeIcon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(1000)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)

        // The collapsed text and the expanded big text both show msg.
        notificationBuilder.setContentText(msg)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)

        // As in sendNotification, the link is the tag, so a later chat push with the same link
        // replaces this notification.
        notificationManager.notify(link, 0 /* ID of notification */, notificationBuilder.build())
    }
}
