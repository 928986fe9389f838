package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

import java.util.ArrayList

class ViewModelMain(var context: Context) : ViewModelMaster() {
    var is_user = false
    var phone_valid_code = ""
    var getInitNickname = ""

    init {
        setFragmentList(ArrayList())
    }


    fun getGlobalData()
    {
        // This request is not reset first, so keys from earlier calls on this instance are sent
        // too.
        getRequest().addProperty("os", "ANDROID")
        getRequest().addProperty("ad_id", Global.adid)
        // All three endpoints get the same request object.
        LambdaConnect(context, this, "bs_cfg", getRequest())
        LambdaConnect(context, this, "bs_biz_list", getRequest())
        LambdaConnect(context, this, "bs_biz_members", getRequest())
    }

    fun userJoinCheck(join_type :String, email:String, token:String, nick_name: String)
    {
        // Each account call starts from a new request so that a token or password from an earlier
        // call is not sent again.
        setRequest(JsonObject())
        getRequest().addProperty("type", "CHECK")
        getRequest().addProperty("email", email)
        getRequest().addProperty("token", token)
        getRequest().addProperty("join_type", join_type)
        getRequest().addProperty("nick_name", nick_name)
        LambdaConnect(context, this, "bs_check_user", getRequest())
    }
    fun getUserInfo(join_type :String, token:String, nick_name: String)
    {
        setRequest(JsonObject())
        getRequest().addProperty("join_type", join_type)
        getRequest().addProperty("token", token)
        getRequest().addProperty("nick_name", nick_name)
        LambdaConnect(context, this, "bs_join_user", getRequest())
    }
    fun getUserInfoEmail(join_type :String, email:String, password: String)
    {
        setRequest(JsonObject())
        // Only email and password are sent.
        getRequest().addProperty("email", email)
        getRequest().addProperty("password", password)
        LambdaConnect(context, this, "bs_login_user", getRequest())
    }
    fun signUpSns(request:JsonObject)
    {
        LambdaConnect(context, this, "bs_join_user", request)
    }
    fun signUpEmail(email:String, nickname: String, password: String)
    {
        setRequest(JsonObject())
        getRequest().addProperty("email", email)
        getRequest().addProperty("nick_name", nickname)
        getRequest().addProperty("password", password)
        // The advertising id uses the key adid here and ad_id in getGlobalData.
        getRequest().addProperty("adid", Global.adid)
        LambdaConnect(context, this, "bs_join_email_user", getRequest())
    }
    fun sendPhoneConfirm(to : String)
    {
        setRequest(JsonObject())
        getRequest().addProperty("to", to)
        LambdaConnect(context, this, "bs_valid_phone", getRequest())
    }
    fun getInitNickName(email: String)
    {
        setRequest(JsonObject())
        // The email is sent under the key name.
        getRequest().addProperty("name", email)
        LambdaConnect(context, this, "bs_check_user_name", getRequest())
    }

    fun deleteAccount(request:JsonObject)
    {
        // The caller builds the whole body; it is sent unchanged.
        LambdaConnect(context, this, "bs_update_user_info", request)
    }

    fun forgotpassword(email: String)
    {
        setRequest(JsonObject())
        // The email uses the key to, the same key that sendPhoneConfirm uses for the number.
        getRequest().addProperty("to", email)
        LambdaConnect(context, this, "bs_find_password", getRequest())
    }

    fun getNotice()
    {
        setRequest(JsonObject())
        LambdaConnect(context, this, "bs_notices", getRequest())
    }

    fun getFaq()
    {
        setRequest(JsonObject())
        LambdaConnect(context, this, "bs_faq", getRequest())
    }
}
