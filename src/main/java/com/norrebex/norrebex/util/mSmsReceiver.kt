package com.norrebex.norrebex.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.SmsMessage
import com.norrebex.norrebex.util.observable.UtilOb

class mSmsReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

            val bundle: Bundle? = intent.extras
            val messages: Array<SmsMessage?>
            if (bundle != null) {

                    // 번들에 인박스 즉 sms 내용이 담겨 있음
                    val sms = bundle.get("pdus") as Array<Any>

                    // sms 수신시 해당 sms 를 읽기 위해서는 Message 가 필요한데
                    // 해당 객체를 만들기 위해 sms 번들을 통해서 여러 데이터와 함께 추출함.
                    messages = arrayOfNulls<SmsMessage>(sms.size)
                    for (i in messages.indices) {
                            messages[i] = SmsMessage.createFromPdu(sms[i] as ByteArray)

                            //발신자번호
                            val sender: String? = messages[i]?.originatingAddress

                            //sms 내용 중 필요한 내용인 '인증번호' 추출하기위한 용도
                            val content: String = messages[i]?.messageBody.toString()

                            Util.Log("BKY", "sender :" + sender)
                            Util.Log("BKY", "content length: " + content.length)

                            //발신자번호가 맞는지 확인해준다.
                            if (sender.equals("01000000000")) {

                                val startIndex = content.indexOf("[")
                                val endIndex = content.indexOf("]")

                                // A message (or a part of a long one) without both brackets holds no code.
                                if (startIndex < 0 || endIndex < startIndex) continue

                                //시작위치와 끝위치 count 값을 주어서 substring 값을 받아준다.
                                val authNumber = content.substring(startIndex + 1, endIndex)
                                Util.Log("BKY", "authNumber length : " + authNumber.length)
                                UtilOb.smsCode.onNext(authNumber)

                            }




            }

        }

    }
}
