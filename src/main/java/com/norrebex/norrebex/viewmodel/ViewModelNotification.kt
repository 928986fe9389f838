/*
 * Pages through the user's notifications, using isLoading to block overlapping loads and advancing
 * page before each request; refresh delegates to the inherited listReset.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

class ViewModelNotification(var context: Context) : ViewModelMaster() {
    init {
        dataList = ArrayList()
    }
    fun getListData()
    {
        if(isLoading)
            return
        isLoading = true
        page++
        LambdaConnect(context, this, "bs_user_notify", request)
    }

    fun refresh() { listReset() }
}
