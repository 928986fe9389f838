/*
 * Gathers stateless helpers that screens call directly: Glide image loading with thumbnail URL
 * rewriting, image sizing against Global.display, text spans, hashtag parsing, number and currency
 * formatting, activity transitions, package and network queries, and a login gate. The only
 * mutable field is THUMB_URL, which the thumbnail overload of setUrlImg reads on every call. The
 * other helpers read Global (display, CONNECT_SERVER, userInfo) or the default Locale instead of
 * holding state. getCostCode's result is meant to feed textCostFormat, and the SpannableString
 * from makeStringBold can be passed into makeStringColor so both styles land on one object.
 */
package com.norrebex.norrebex.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewBiz
import com.norrebex.norrebex.model.ModelReviewMember
import com.norrebex.norrebex.view.activity.review.BeautyTalkWrite
import com.norrebex.norrebex.view.dialog.DialogLogin
import com.bumptech.glide.Glide
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.JsonElement

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

object Util {

    // 후기 썸네일(200x200) 서버 주소 (이 기기에서 도는 서버)
    var THUMB_URL = "http://127.0.0.1:8080/200x200"

    fun setUrlImg(context: Context, view: ImageView, url: String?) {
        // A null or empty url loads nothing and leaves whatever image the view already shows.
        if (!isNotEmpty(url)) return
        setGlide(context, view, url!!)
    }

    fun setUrlImg(context: Context, view: ImageView, url: String, isThumb: Boolean) {
        // Once url is non-empty, isThumb is never read, so any call to this overload loads a
        // thumbnail.
        if (!isNotEmpty(url)) return
        // keep the path after the storage prefix and load its 200x200 variant
        var path = url.substring(url.lastIndexOf("/ko.getbeauty")+"/ko.getbeauty".length)
        var thumbUrl = THUMB_URL + path
        Glide.with(context).load(thumbUrl).into(view)
    }

    fun setUrlImg(context: Context, view: ImageView, url: JsonElement?) {
        if(url==null)return
        // A JSON string is read as its text, without the quote marks of its JSON form.
        var str = if (url.isJsonPrimitive) url.asString else url.toString()
        setGlide(context, view, str!!)
    }

    fun setUrlImg(context: Context, view: ImageView, res: Int) {
        view.setImageResource(res)
    }

    private fun setGlide(context: Context, view: ImageView, str: String) {
        Glide.with(context).load(str).into(view)
    }

    fun getComputeWidth(commonPadding: Int, oriWidht: Int, oriHeight: Int): Int {
        // The ratio is computed in double so that, for example, 800x600 gives 1.333 rather than
        // the integer 1.
        val ratio = oriWidht.toDouble() / (oriHeight * 1.0)
        // Scales against the display height. Example: height 1920 with an 800x600 image gives
        // 2560, truncated by toInt.
        val comWidth = Global.display!!.height * ratio
        Log("comWidth : " + comWidth)
        return comWidth.toInt()
    }

    fun getComputeHeight(commonPadding: Int, oriWidht: Int, oriHeight: Int): Int {
        // Integer arithmetic: width 1080, padding 40, image 800x600 gives 1040*600/800 = 780. An
        // oriWidht of 0 throws ArithmeticException.
        val comHeight = (Global.display!!.width.toInt() - commonPadding) * oriHeight / oriWidht
        return comHeight
    }

    fun getComputeScaleHeight(commonPadding: Int, scale: Float, oriWidht: Int, oriHeight: Int): Int {
        // The scale is applied before the padding is subtracted. Example: width 1080, scale 0.5,
        // padding 40, image 800x600 gives (540-40)*600/800 = 375.
        val comHeight = (((Global.display!!.width * scale).toInt() - commonPadding) * oriHeight / oriWidht).toInt()
        return comHeight
    }

    /**
     * Returns the literal text "null" for both null and empty input, so callers get a non-null
     * string to display or send.
     */
    fun isNull(str: String?): String {
        var result = "null"
        if (str != null) {
            if (!str.isEmpty())
                result = str
        }
        return result
    }

    fun Log(tag: String, msg: String) {
        // Logs only for the dev and qa servers, so any other CONNECT_SERVER value silences every
        // Util.Log call.
        if (Global.CONNECT_SERVER == "dev" || Global.CONNECT_SERVER == "qa")
            Log.d(tag, msg)
    }

    fun Log(msg: String) {
        Log("BKY", msg)
    }

    fun getInstaTimeText(ctx: Context, type: String, time: String, hideType: Boolean = false): String {
        var result = ""

        if (hideType) {
            // With hideType the raw code is appended, giving for example "5M", and no resource is
            // read.
            result = time + type
        } else {
            result+=time
            if (type == "M") {
                result += ctx.getString(R.string.insta_time_minute)
            } else if (type == "H") {
                result += ctx.getString(R.string.insta_time_hour)
            } else if (type == "D") {
                result += ctx.getString(R.string.insta_time_day)
            } else if (type == "NOW") {
                // "NOW" replaces the time instead of appending to it. Any unknown type returns the
                // time alone, such as "5".
                result = ctx.getString(R.string.insta_time_now)
            }
        }

        return result
    }

    fun openActivity(ctx: Activity) {
        val intent = Intent(ctx, BeautyTalkWrite::class.java)
        ctx.startActivity(intent)
        ctx.overridePendingTransition(R.anim.slide_up, R.anim.stay)
    }

    fun getLocale(ctx: Context):String{
        val lang = Locale.getDefault().language
        return lang
    }

    fun makeStringBold(str: String, targetStr: String):SpannableString{
        var spanTxt = SpannableString(str)
        // Only the first occurrence of targetStr is styled, and a missing target returns the
        // string unstyled.
        if (str.indexOf(targetStr) == -1) return spanTxt
        spanTxt = SpannableString(str)

        val start = str.indexOf(targetStr)
        spanTxt.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                start+targetStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanTxt
    }
    fun makeStringColor(spanTxt:SpannableString, targetStr: String, color:Int):SpannableString{
        val str = spanTxt.toString()
        // Adds a span to the SpannableString passed in and returns that same object, so a result
        // of makeStringBold keeps its bold span.
        if (str.indexOf(targetStr) == -1) return spanTxt

        val start = str.indexOf(targetStr)
        spanTxt.setSpan(
                ForegroundColorSpan(color),
                start,
                start+targetStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spanTxt
    }

    fun setTextColor(tv:TextView, color:Int){
        tv.setTextColor(color)
    }

    fun isNotEmpty(str: String?) = str!=null && !str.isEmpty()

    fun getMonthText(ctx:Context, index: Int):String{

        val lang = Locale.getDefault().language

        val monthList = arrayListOf<String>()
        monthList.add("Jan")
        monthList.add("Feb")
        monthList.add("Mar")
        monthList.add("Apr")
        monthList.add("May")
        monthList.add("Jun")
        monthList.add("Jul")
        monthList.add("Aug")
        monthList.add("Sep")
        monthList.add("Oct")
        monthList.add("Nov")
        monthList.add("Dec")

        // The index is 1-based (1 gives "Jan"). Values outside 1..12 throw
        // IndexOutOfBoundsException. The labels are English whatever the locale.
        return monthList.get((index-1))
    }

    fun getTagList(str: String, tagList:ArrayList<String>):ArrayList<String>{

        // Recursion ends when no '#' remains. Tags are appended to the caller's list, which is
        // also the return value.
        if (str.indexOf("#") == -1) return tagList

        // Example: "a #x #y z" gives sub "x #y z". The space at index 1 ends the tag, so "x" is
        // added and " #y z" is parsed next. That yields "y", and " z" stops the recursion, giving
        // [x, y].
        val sub = str.substring((str.indexOf("#")+1))
        val index1 = sub.indexOf("#")
        val index2 = sub.indexOf(" ")
        val index3 = sub.indexOf("\n")
        val len = sub.length

        var nextIndex = len

        // A tag ends at the earliest '#', space, or newline, or at the end of the text. So "##" or
        // a trailing '#' adds an empty tag.
        if (index1 != -1 && index1 < nextIndex ) nextIndex = index1
        if (index2 != -1 && index2 < nextIndex ) nextIndex = index2
        if (index3 != -1 && index3 < nextIndex ) nextIndex = index3

        val tag = sub.substring(0, nextIndex)
        tagList.add(tag.trim())
        val more = sub.substring(nextIndex)
        return getTagList(more, tagList)
    }

    fun setNumberFormat(num:String):String{
        val format = NumberFormat.getInstance()
        // Groups digits in the default locale, e.g. "1234567" becomes "1,234,567" in English.
        // Non-integer or out-of-range text throws NumberFormatException.
        return format.format(num.toInt())
    }

    fun textCostFormat(currencyCode:String, txt: String):String{

        var costSign: String = ""
        val currencyFormat = NumberFormat.getInstance().format(txt.toInt())

        // Codes outside this list, including the "?" from getCostCode, get no sign, leaving just
        // the formatted number.
        when(currencyCode){
            "RMB", "CNY"-> costSign = "\uffe5"
            "JPY"-> costSign = "\uffe5"
            "USD"-> costSign = "$"
        }

        return costSign + currencyFormat
    }

    fun getCostCode(ctx:Context):String{
        val lang = Locale.getDefault().language
        // Maps only the language part of the default locale, so zh_TW and zh_CN both give "RMB".
        when(lang){
            "zh"-> return "RMB"
            "ja"-> return "JPY"
            "en"-> return "USD"
        }
        return "?"
    }

    fun checkEmail(str:String):Boolean{
        val REGEXP_EMAIL = Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$")
        val matcher = REGEXP_EMAIL.matcher(str)
        return matcher.matches()
    }

    fun closeActivity(ctx:Context, aname:String){
    }

    fun copyArray(list:ArrayList<ModelMaster>, type:String):ArrayList<ModelMaster>{
        val arrayList = arrayListOf<ModelMaster>()
        for(obj in list){

            var newObj: ModelMaster? = null

            // type must be one of these four keys and must match the runtime class of every
            // element. Otherwise the cast throws, or newObj stays null and the !! below throws.
            when(type) {
                "reviewmember"->{
                    obj as ModelReviewMember
                    newObj = ModelReviewMember(obj.id, obj.biz_id, obj.name, obj.photo_url)
                }
                "category"->{
                    obj as ModelCatetory
                    // A null consult_type is copied as an empty string.
                    if(obj.consult_type!=null) {
                        newObj = ModelCatetory(obj.name, obj.code, obj.img_url, obj.img_url_on, obj.isCheck, obj.consult_type)
                    }else{
                        newObj = ModelCatetory(obj.name, obj.code, obj.img_url, obj.img_url_on, obj.isCheck, "")
                    }
                    // cell_type is not a constructor argument, so it is copied separately.
                    newObj.cell_type = obj.cell_type
                }
                "reviewbiz"->{
                    obj as ModelReviewBiz
                    newObj = ModelReviewBiz(obj.id, obj.name)
                }
                "national"->{
                    obj as ModelCountry
                    newObj = ModelCountry(obj.main_cd, obj.det_cd, obj.name, obj.ref_1)
                }
            }

            arrayList.add(newObj!!)
        }
        return arrayList
    }

    fun startActivity(ctx:Context, intent:Intent, type:String) {

        ctx.startActivity(intent)
        // The cast happens only for "right", so a non-Activity context works with any other type.
        if(type=="right")(ctx as Activity).overridePendingTransition(R.anim.slide_right, R.anim.slide_left)
    }

    fun finish(ctx:Activity, type:String){
        ctx.finish()
        // Setting the transition right after finish sets the exit animation. "no" turns it off,
        // and any other value keeps the default.
        when(type){
            "no"->ctx.overridePendingTransition(0, 0)
            "left"->ctx.overridePendingTransition(R.anim.slide_left, R.anim.slide_right)
        }
    }

    fun Toast(ctx: Context, str:String){
        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show()
    }

    fun getAppVersion(ctx:Context):String{
        var version = ""
        try {
            var packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            // Returns an empty string when the package cannot be found.
            version = ""
        }
        return version
    }

    fun getAppVersionCode(ctx:Context):Int{
        var code = 0
        try {
            var packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // Returns 0 when the package lookup fails.
            code = packageInfo.versionCode
        } catch (e:PackageManager.NameNotFoundException) {}
        return code
    }

    fun isConnNetwork(ctx: Context):Boolean{
        val conn = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        val wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        var result = false

        // A device without a mobile radio (a wifi-only tablet) has no mobile network info.
        if(mobile?.isConnected == true || wifi?.isConnected == true) result = true

        return result
    }

    fun getAppHash(ctx:Context):String{
        var appHash = ""
        try
        {
            val info: PackageInfo = ctx.getPackageManager().getPackageInfo("com.norrebex.norrebex", PackageManager.GET_SIGNATURES)
            // Each signature overwrites appHash, so with several signatures only the last one's
            // digest is returned.
            for (signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT ends the output with a newline, which comparisons against this
                // value must allow for.
                appHash = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            }
        }
        catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return appHash
    }

    /*
    구글 트랙커
     */
    fun getGoogleTracker(ctx:Context):Tracker{
        // Every call creates a new Tracker with all three features enabled, so callers hold the
        // one they need rather than calling this repeatedly.
        val tracker = GoogleAnalytics.getInstance(ctx).newTracker("YOUR_GA_TRACKING_ID")
        tracker.enableExceptionReporting(true)
        tracker.enableAdvertisingIdCollection(true)
        tracker.enableAutoActivityTracking(true)
        return tracker
    }

    /*
    로그인체크
     */
    fun loginCheck(ctx:Context):Boolean{
        // A logged-out user is marked by both id and nskey equal to "0". Callers should stop their
        // action when this returns false, since the login dialog has already been opened.
        if(Global.userInfo.id=="0"&&Global.userInfo.nskey=="0") {
            Toast.makeText(ctx, ctx.getText(R.string.please_log_in_first), Toast.LENGTH_SHORT).show()
            ctx.startActivity(Intent(ctx, DialogLogin::class.java))
            return false
        }
        return true
    }
}
