/*
 * Sends app configuration, sign-in, sign-up, phone check, account and help-content requests
 * through LambdaConnect. Most methods replace the inherited request with a new JsonObject before
 * adding their keys, so one call's fields never carry into the next. getGlobalData instead adds to
 * the current object, while signUpSns and deleteAccount send a caller-built object and leave
 * request as it is.
 */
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
        fragmentList = ArrayList()
    }


    fun getGlobalData()
    {
        // The same object goes to three functions in a row, so all three receive os and ad_id plus
        // any keys already present from earlier calls.
        request.addProperty("os", "ANDROID")
        request.addProperty("ad_id", Global.adid)
        LambdaConnect(context, this, "bs_cfg", request)
        LambdaConnect(context, this, "bs_biz_list", request)
        LambdaConnect(context, this, "bs_biz_members", request)
    }

    fun userJoinCheck(join_type :String, email:String, token:String, nick_name: String)
    {
        request = JsonObject()
        request.addProperty("type", "CHECK")
        request.addProperty("email", email)
        request.addProperty("token", token)
        request.addProperty("join_type", join_type)
        request.addProperty("nick_name", nick_name)
        LambdaConnect(context, this, "bs_check_user", request)
    }
    fun getUserInfo(join_type :String, token:String, nick_name: String)
    {
        request = JsonObject()
        request.addProperty("join_type", join_type)
        request.addProperty("token", token)
        request.addProperty("nick_name", nick_name)
        LambdaConnect(context, this, "bs_join_user", request)
    }
    fun getUserInfoEmail(join_type :String, email:String, password: String)
    {
        request = JsonObject()
        request.addProperty("email", email)
        request.addProperty("password", password)
        LambdaConnect(context, this, "bs_login_user", request)
    }
    fun signUpSns(request:JsonObject)
    {
        LambdaConnect(context, this, "bs_join_user", request)
    }
    fun signUpEmail(email:String, nickname: String, password: String)
    {
        request = JsonObject()
        request.addProperty("email", email)
        request.addProperty("nick_name", nickname)
        request.addProperty("password", password)
        request.addProperty("adid", Global.adid)
        LambdaConnect(context, this, "bs_join_email_user", request)
    }
    fun sendPhoneConfirm(to : String)
    {
        request = JsonObject()
        request.addProperty("to", to)
        LambdaConnect(context, this, "bs_valid_phone", request)
    }
    fun getInitNickName(email: String)
    {
        request = JsonObject()
        // The email is sent under the key name.
        request.addProperty("name", email)
        LambdaConnect(context, this, "bs_check_user_name", request)
    }

    fun deleteAccount(request:JsonObject)
    {
        LambdaConnect(context, this, "bs_update_user_info", request)
    }

    /**
     * The email travels under the key to, the same key sendPhoneConfirm uses for a phone number.
     */
    fun forgotpassword(email: String)
    {
        request = JsonObject()
        request.addProperty("to", email)
        LambdaConnect(context, this, "bs_find_password", request)
    }

    fun getNotice()
    {
        // Even a call without parameters gets a new object, so keys left over from login or
        // sign-up requests are not sent with the notice request.
        request = JsonObject()
        LambdaConnect(context, this, "bs_notices", request)
    }

    fun getFaq()
    {
        request = JsonObject()
        LambdaConnect(context, this, "bs_faq", request)
    }
}
