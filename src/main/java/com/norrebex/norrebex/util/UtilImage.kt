/*
 * Compresses a Bitmap to JPEG at quality 80 and Base64-encodes the bytes with DEFAULT flags, which
 * insert line breaks. Any exception returns the literal "err", so callers must check for it.
 */
package com.norrebex.norrebex.util

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object UtilImage {

    /* -----------------------------
    * 기능 : 비트맵 이미지를 JPEG로 압축해 base64형식으로 만들어 준다. (실패 시 "err")
    * --------------------------- */
    fun bitmapToBase64String(bm: Bitmap):String{
        try{
            val baos = ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }catch (e: Exception){
            return "err";

        }
    }






}
