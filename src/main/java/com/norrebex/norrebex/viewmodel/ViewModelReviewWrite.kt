/*
 * Collects the selections and images for a new review and sends them to bs_add_review through
 * LambdaConnect. writeBoard fills the inherited request field, while writeReview sends a request
 * the caller has built.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.observable.Variable
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

class ViewModelReviewWrite  (context: Context): ViewModelMaster(){

    var typecode = 0
    var viewModelBiz : ViewModelReviewWrite? = null
    var viewModelMember : ViewModelReviewWrite? = null
    var viewModelCategory : ViewModelReviewWrite? = null
    var viewModelBefore : ViewModelReviewWrite? = null
    var viewModelAfter : ViewModelReviewWrite? = null

    var selectBizId:String? = ""
    var selectBizName = ""
    /**
     * -1 until a member is selected.
     */
    var selectMemberId = -1
    var selectMemberName = ""

    var context: Context
    init {
        this.context = context
        page = 0
    }

    /* Setter, Getter */
    var bizChange : Variable<Boolean> = Variable(false)
    var memberChange : Variable<Boolean> = Variable(false)

    /* ViewModel 함수 */
    fun initItem(){
        // Appends a placeholder image entry with id -1 and a default URL after whatever dataList
        // already holds.
        dataList.add(ModelBeautyTalkWriteImg(-1, "https://cdn.example/resource/default/img_review_write_default.png", null))
    }




    fun writeBoard( type: String, subject: String, content: String, tags: String,  path:String) {

        // Adds keys to the shared request without resetting it, so a repeat call replaces these
        // keys and keeps any others.
        request.addProperty("type", type)
        request.addProperty("subject", subject)
        request.addProperty("msg", content)
        request.addProperty("tags",  tags)

        // All image URLs go in one string, in whatever format the caller used for path.
        request.addProperty("img_urls",  path)


        LambdaConnect(context, this,"bs_add_review",request )


    }


    //후기 업데이트
    fun writeReview(request: JsonObject) {

        LambdaConnect(context,this,"bs_add_review",request)


    }



}
