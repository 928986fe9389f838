/*
 * Loads review lists for a profile screen and takes the request mode from board_type, which
 * setType has to set before getListData is called.
 */
package com.norrebex.norrebex.viewmodel

import android.app.Activity
import android.content.Context

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class ViewModelProfile(var context: Context) : ViewModelMaster() {
    /**
     * The cast throws at construction unless the given context is an Activity.
     */
    var act : Activity = context as Activity
    var board_type = 0
    fun getListData()
    {
        if(isLoading)
            return
        isLoading = true
        page++

        if(board_type == Global.TYPE_BOARD_USER){
            request.addProperty("target_uesr_id", Global.userInfo.id)
            request.addProperty("mode", Global.TYPE_BOARD_BOARD)
        }else{
            request.addProperty("mode", board_type)
        }

        LambdaConnect(context, this, "bs_reviews", request)
    }

    fun setType(type: Int)
    {
        board_type = type
    }

    fun refresh() { listReset() }
}
