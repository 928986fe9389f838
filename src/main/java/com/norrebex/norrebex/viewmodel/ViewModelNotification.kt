package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

class ViewModelNotification(var context: Context) : ViewModelMaster() {
    init {
        setDataList(ArrayList())
    }
    fun getListData()
    {
        // Only an in-flight load stops this; there is no end-of-list check, and the page advances
        // before each request.
        if(isLoading())
            return
        setLoading(true)
        setPage(getPage()+1)
        LambdaConnect(context, this, "bs_user_notify", getRequest())
    }

    fun refresh() { listReset() }
}
