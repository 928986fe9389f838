/*
 * Holds chat data: it starts with an empty list, exposes subjects for incoming messages and room
 * lists, and requests consult pages through bs_user_consult.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import org.json.JSONArray
import org.json.JSONObject
import rx.subjects.PublishSubject

class ViewModelChat(var context: Context) : ViewModelMaster(){

init {
    dataList = ArrayList()
}

    var messageReceive: PublishSubject<JSONObject> = PublishSubject.create()
    var roomListReceive: PublishSubject<JSONArray> = PublishSubject.create()


    fun getListData(){

        // 중복 방지
        if(isLoading) return

        // The flag is set before the request, so repeated calls return early until isLoading is
        // cleared.
        isLoading = true
        page++
        LambdaConnect(context,this,"bs_user_consult", request)
    }

    fun refresh(){listReset()}
}
