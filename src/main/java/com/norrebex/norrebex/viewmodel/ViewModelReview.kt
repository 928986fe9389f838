/*
 * Builds JSON requests for review lists, details, comments, likes, bookmarks, follows and hospital
 * or doctor data, and passes each one to LambdaConnect with a function name and this view model.
 * List and hospital calls add properties to the inherited request. Detail, comment, like, action
 * and follow calls replace the request with a new JsonObject. Paged list calls return at once
 * while isLoading is set; otherwise they set it and advance page, and this class never clears it.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.model.ModelBiz
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelDoctor
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.observable.Variable
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

class ViewModelReview (context: Context): ViewModelMaster(){

    /**
     * Read only by the two-argument getListData, which compares it with Global.TYPE_BOARD_COLLECT
     * and sends it as mode.
     */
    var mode = 0
    /**
     * Set through setReviewType and sent by the two-argument getListData and by getUserListData.
     */
    var type = ""
    var category = ""
    /**
     * -1 means no parent. addCommentPost also leaves out parent_id when it is given "-1".
     */
    var commentParent = -1
    var context: Context
    var dataChangeComment : Variable<Boolean> = Variable(false)
    var dataChangeCommentRemove : Variable<Boolean> = Variable(false)
    var commentReply : Variable<Boolean> = Variable(false)
    var dotAction : Variable<Boolean> = Variable(false)

    var dataListBest : ArrayList<ModelMaster> =  ArrayList()
    init {
        this.context = context
    }


    var viewModelReviewBest : ViewModelReview? = null
    var viewModelImageList : ViewModelReview? = null
    var detailItem : ModelReviews? = null
    var viewModelCategory : ViewModelMaster? = null

    /**
     * Sends the shared request as it stands, with no loading guard or page change, so keys added
     * by earlier calls are sent too.
     */
    fun getListReviewBest() {

        LambdaConnect(context, this,"bs_best_reviews", request)

    }





    /**
     * The mode and type parameters shadow the fields of the same name, and those fields stay
     * unchanged. Example: type TYPE_REVIEW_MIX with category "0" sends the current user's id, mode
     * and type, but no category_cd.
     */
    fun getListData(type: String, mode: Int, category: String) {


        if (isLoading) return // 연속 호출 방지
        isLoading = true
        page++
        this.category = category
        if(type == Global.TYPE_REVIEW_MIX) {
            request.addProperty("target_user_id", Global.userInfo.id)
        }



        request.addProperty("mode", mode)
        request.addProperty("type", type)
        if(category != "0") {
            request.addProperty("category_cd", category)
        }


        LambdaConnect(context, this,"bs_reviews", request)




    }





    //목록호출
    fun getListData(target_user_id: String, category : String) {
        if (isLoading) return // 연속 호출 방지
        isLoading = true
        page++
        this.category = category
        // The collect mode sends no target_user_id; every other mode sends the given id.
        if(mode != Global.TYPE_BOARD_COLLECT){
            request.addProperty("target_user_id", target_user_id)
        }

        request.addProperty("mode", mode)
        request.addProperty("type", type)
        if(category != "0") {
            request.addProperty("category_cd", category)
        }

        LambdaConnect(context, this,"bs_reviews", request)

    }

    //목록호출 의사후기
    fun getListDataDoctor(member_id: String) {
        if (isLoading) return // 연속 호출 방지
        isLoading = true
        page++
        this.category = category
        // Mode is sent as the string "R" here, while the other list calls send an integer.
        request.addProperty("mode", "R")
        request.addProperty("member_id", member_id)

        LambdaConnect(context, this,"bs_reviews", request)

    }



    fun setReviewType(type: String) {
        this.type = type
    }

    //목록호출
    fun getUserListData(mode: Int, user_id: Int) {
        if (isLoading) return // 연속 호출 방지
        isLoading = true
        page++
        request.addProperty("target_user_id", user_id)
        // Unlike getListData, this adds no category_cd.
        request.addProperty("mode", mode)
        request.addProperty("type", type)


        LambdaConnect(context, this,"bs_reviews", request)
    }


    fun refresh(){
        listReset()
    }
    //상세보기
    fun getReviewDetail( detail_id: String, type : String) {
        // The new object drops every key the list calls added, so only type and id are sent. There
        // is no loading guard.
        request = JsonObject()

        request.addProperty("type", type)
        request.addProperty("id", detail_id)


        LambdaConnect(context, this,"bs_reviews_detail", request)
    }




    /* 댓글 */
    fun getCommentListData(target_id: String) {
        if (isLoading) return // 연속 호출 방지
        isLoading = true
        page++
        request = JsonObject()

        request.addProperty("id", target_id)


        LambdaConnect(context, this,"bs_replys", request)

    }

    fun addCommentPost(board_id: String,parent_id: String, msg: String) {
        request = JsonObject()

        request.addProperty("id", board_id)
        // An empty string or "-1" sends no parent_id and posts a top-level comment.
        if (parent_id.isNotEmpty() && parent_id != "-1") {
            request.addProperty("parent_id", parent_id)
        }

        request.addProperty("msg", msg)

        LambdaConnect(context, this,"bs_add_review_reply", request)
    }

    /**
     * Only the code LK and the id are sent. changeBookmark calls the same function with BM.
     */
    fun changeLike(is_like: String, id: String) {
        request = JsonObject()
        request.addProperty("type", "LK")
        request.addProperty("id", id)

        LambdaConnect(context, this, "bs_update_user_like_review", request)

    }

    fun changeBookmark(is_bookmark: String, id: String) {
        request = JsonObject()
        request.addProperty("type", "BM")
        request.addProperty("id", id)

        LambdaConnect(context, this, "bs_update_user_like_review", request)

    }

    /* 병원회원 */
    fun getHospitalData(biz_id: String, act: Hospital) {
        // Adds to the shared request without resetting it, and has no loading guard.
        request.addProperty("id", biz_id)
        LambdaConnect(context, this,"bs_biz_info", request)
    }
    fun initHospital(){
        if(dataList!!.size != 0) {
            var item = dataList[0] as ModelBiz
        }
    }
    fun getHopitalPhoto(biz_id: String) {
        // Reuses the bs_reviews list function, filtered by biz_id, with type and mode taken from
        // Global constants.
        request.addProperty("biz_id", biz_id)
        request.addProperty("type", Global.TYPE_REVIEW_REVIEW)
        request.addProperty("mode", Global.TYPE_BOARD_BOARD)
        LambdaConnect(context, this,"bs_reviews", request)
    }

    fun getHospitalOffers(biz_id: String) {
        request.addProperty("biz_id", biz_id)

        LambdaConnect(context, this,"bs_events", request)
    }



    /* 의사회원 */
    fun setDoctorExpertise(item : ModelDoctor){
        // Each part must hold string name, det_cd and ref_1 fields, or the lookup throws;
        // categories are appended to whatever dataList already holds, as expertise rows.
        for(i in item.parts){
            dataList.add(ModelCatetory(i.asJsonObject["name"].asString,i.asJsonObject["det_cd"].asString,i.asJsonObject["ref_1"].asString).apply { cell_type = "cell-doctor-expertise" })
        }
    }

    //후기 액션
    fun setReviewAction(review_id: String, action : String){
        request = JsonObject()
        request.addProperty("id", review_id)
        request.addProperty("action", action)

        LambdaConnect(context, this,"bs_update_review", request)
    }

    //회원 팔로우
    fun setUserFollow(peer_id: Int ) {
        request = JsonObject()
        request.addProperty("target_user_id", peer_id)
        LambdaConnect(context, this, "bs_update_user_follow", request)
    }

    //요청정보 받기
    fun getViewInfo(request: JsonObject) {
        // The parameter shadows the inherited request, so the caller's object is sent and the
        // field is left untouched.
        LambdaConnect(context, this, "bs_update_review", request)
    }




    //댓글삭제

    fun removeCommenct(request: JsonObject){
        // Like getViewInfo, this sends the caller's object as it is.
        LambdaConnect(context,this,"bs_update_reply",request)

    }



}
