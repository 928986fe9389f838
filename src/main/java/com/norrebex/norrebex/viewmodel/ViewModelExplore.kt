/*
 * Builds requests for event lists, likes, joins, reviews and consult chat, and hands each one to
 * LambdaConnect under a function name, with this object as the second argument. Most methods add
 * properties to the inherited request object, so keys stay from one call to the next unless a
 * method first replaces request, as changeLike does. The three list loaders share the isLoading
 * flag and the page counter, so a new page load can only start once isLoading has been cleared
 * elsewhere.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

class ViewModelExplore(var context: Context) : ViewModelMaster() {
    var biz_id = ""
    var biz_name = ""
    var biz_logo = ""
    var category = ""
    var consultChat : ViewModelExplore? = null
    var viewModelBanner : ViewModelMaster? = null
    var viewModelCategory : ViewModelMaster? = null
    var rate : Float = 0.0f
    //get BooardList Data
    fun getListData(category : String)
    {
        // Blocks both overlapping loads and loads past the end of the list; the liked and redeem
        // loaders check only isLoading.
        if(isLoading || isListComplete)
            return

        isLoading = true
        page++

        this.category = category
        // Adding a key again replaces its earlier value in a Gson JsonObject, so each later page
        // sends the latest last_id and category.
        request.addProperty("last_id", last_id)
        request.addProperty("category_cd", category)

        LambdaConnect(context, this, "bs_events", request)
    }

    fun getLikedListData()
    {
        if(isLoading)
            return

        isLoading = true
        page++

        request.addProperty("last_id", last_id)
        request.addProperty("type", "LIKE")

        LambdaConnect(context, this, "bs_events", request)
    }

    fun getRedeemListData()
    {
        if(isLoading)
            return

        isLoading = true
        page++

        request.addProperty("last_id", last_id)
        request.addProperty("type", "REDEEM")

        LambdaConnect(context, this, "bs_events", request)
    }

    // refresh BoardLIst
    fun refresh() { listReset() }


    fun changeLike(is_like : String, id : String, event_parent_id : String)
    {
        // A fresh object keeps list paging keys out of this request, and later list calls then
        // build on this new object.
        request = JsonObject()
        request.addProperty("id", id)
        request.addProperty("event_parent_id", event_parent_id)
        LambdaConnect(context, this, "bs_update_user_like_event", request)
    }

    fun addEventAdd(request:JsonObject)
    {
        LambdaConnect(context, this, "bs_join_event", request)
    }

    fun getHospitalOffers(biz_id: String)
    {
        // No new request is set here, so biz_id joins whatever request already holds.
        request.addProperty("biz_id", biz_id)
        LambdaConnect(context, this, "bs_events", request)
    }

    fun setEventReview(request:JsonObject)
    {
        LambdaConnect(context, this, "bs_add_event_review", request)
    }

    fun getEventReview(id: String, event_parent_id: String)
    {
        request.addProperty("id", id)
        request.addProperty("event_parent_id", event_parent_id)
        LambdaConnect(context, this, "bs_event_reviews", request)
    }

    fun getConsultChatRoom()
    {
        LambdaConnect(context, this, "bs_consult_chat", JsonObject())
    }
}
