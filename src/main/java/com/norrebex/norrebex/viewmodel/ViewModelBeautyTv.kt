/*
 * Loads beauty TV videos page by page through a LambdaConnect request to bs_videos, and refresh
 * resets the shared list state.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class ViewModelBeautyTv(var context: Context): ViewModelMaster(){



     fun getVideos(){

        if(isLoading || isListComplete) return

        request.addProperty("last_id",last_id)
        LambdaConnect(context,this,"bs_videos", request)
    }

    fun refresh(){listReset()}
}
