/*
 * Saves and reads string and integer settings in two SharedPreferences files: PROEFS_FILENAME and
 * PROEFS_FILENAME_EVER. Every key gets the PREV_TEXT prefix, so getPreItem(ctx, "splash") reads
 * "BEAUTY_SOCIAL_splash". setPreUserItemClear wipes only the first file, so values saved with the
 * "WithEver" methods survive it. Reads of missing keys return "" for strings and 0 for the badge
 * count.
 */
package com.norrebex.norrebex.util

import android.content.Context

object UtilData {

    var PROEFS_FILENAME:String = "data"
    var PROEFS_FILENAME_EVER = "ever"     // 영구정으로

    /**
     * Writers and readers must add the same prefix, otherwise lookups miss and return the default.
     */
    var PREV_TEXT = "BEAUTY_SOCIAL_"




    /* -----------------------------
    *  뱃지 카운트 저장하기
    * --------------------------- */
    fun setBadgeCount(context: Context, count: Int){
        val pref = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        val e = pref.edit()
        e.putInt(PREV_TEXT + "BADGE", count)
        // commit writes to disk synchronously and returns when the write is done.
        e.commit()
    }

    /* -----------------------------
    *  사용자 정보에 스플래쉬 정보등 담는 곳.
    * --------------------------- */
    fun setPreItem(context: Context, key: String, value: String): Unit {
        val pref = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        val e = pref.edit()
        e.putString(PREV_TEXT + key, value).apply()
        e.commit()
    }

    /* -----------------------------
    *  사용자 정보에 스플래쉬 정보등 담는 곳.(영구 보관)
    * --------------------------- */
    fun setPreItemWithEver(context: Context, key: String, value: String): Unit {
        val pref = context.getSharedPreferences(PROEFS_FILENAME_EVER, Context.MODE_PRIVATE)
        val e = pref.edit()
        e.putString(PREV_TEXT + key, value).apply()
        e.commit()
    }


    /* -----------------------------
    *  현재 뱃지 카운트 가져오기
    * --------------------------- */
    fun getBadgeCount(context: Context): Int {
        val pref = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        // When no badge has ever been saved, the result is 0.
        return pref.getInt(PREV_TEXT + "BADGE", 0)
    }




    /* -----------------------------
     *  설정값들 가져오기
     * --------------------------- */

    fun getPreItem(context: Context, key: String): String {
        val prefs = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        // A key that was never set, or was removed by setPreUserItemClear, gives "".
        return prefs.getString(PREV_TEXT + key, "")
    }


    /* -----------------------------
    *  설정값들 가져오기 (영구)
    * --------------------------- */

    fun getPreItemWithEver(context: Context, key: String): String {
        val prefs = context.getSharedPreferences(PROEFS_FILENAME_EVER, Context.MODE_PRIVATE)
        return prefs.getString(PREV_TEXT + key, "")
    }


    /* -----------------------------
   *  사용자 정보 저장하기
   * --------------------------- */
    fun setPreUserItem(context: Context, join_type: String, token: String, nick_name: String): Unit {

        val pref = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        val e = pref.edit()

        // The three user fields are stored under the prefixed keys "join_type", "token" and
        // "nick_name", which getPreItem can read back by those names.
        e.putString(PREV_TEXT + "join_type", join_type).apply()

        e.putString(PREV_TEXT + "token", token).apply()

        e.putString(PREV_TEXT + "nick_name", nick_name).apply()

        e.commit()
    }

    /** -----------------------------
    *  사용자 정보 모두 삭제하기
    * --------------------------- */
    fun setPreUserItemClear(context: Context): Unit {
        val pref = context.getSharedPreferences(PROEFS_FILENAME, Context.MODE_PRIVATE)
        val e = pref.edit()
        // clear removes every key in the "data" file, including the badge count and user fields;
        // the "ever" file is left untouched.
        e.clear()
        e.commit()
    }

}
