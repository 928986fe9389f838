/*
 * Loads one event's details and toggles its like state, sending each request through
 * LambdaConnect. Two separate ViewModelMaster instances keep review and related-event state apart
 * from this object's own.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

class ViewModelExploreDetail(var context: Context) : ViewModelMaster() {
    var viewModelReview = ViewModelMaster()
    var viewModelRelevant = ViewModelMaster()
    init {
        dataList = arrayListOf()
    }

    fun getDetailData( event_id:String, event_parent_id:String)
    {
        // These keys join whatever the shared request already holds, unlike changeLike, which
        // starts from a new object.
        request.addProperty("id", event_id)
        request.addProperty("event_parent_id", event_parent_id)
        LambdaConnect(context, this, "bs_event_info", request)
    }

    fun changeLike(id:String, event_parent_id: Int)
    {
        request = JsonObject()

        request.addProperty("id", id)
        request.addProperty("event_parent_id", event_parent_id)
        LambdaConnect(context, this, "bs_update_user_like_event", request)
    }

}
