/*
 * Holds one image as a type code, URL, nullable Bitmap, path and base64 text.
 */
package com.norrebex.norrebex.model

import android.graphics.Bitmap

data class ModelBeautyTalkWriteImg(
    var type: Int,
    var url: String,
    var bitmap: Bitmap?,
    var path: String = "",
    var base64: String = ""
) : ModelMaster()
