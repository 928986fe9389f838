package com.norrebex.norrebex.view.activity.consult

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.network.retro.NetRetrofit
import com.norrebex.norrebex.util.UtilImage
import com.bumptech.glide.Glide
import com.google.gson.JsonObject

/**
 * Loads the picked image, encodes it as Base64 and uploads it.
 */
internal class UploadImageTask(internal val activity: ConsultMainActivity, private val path: String) : Runnable {
    override fun run() {
        // Glide's get() blocks until the bitmap is ready, so run() must execute off the main
        // thread. The image is requested at 500×500. A picture that fails to load ends the upload
        // and leaves the slot as it was.
        val bm = try {
            Glide.with(activity).asBitmap().load(path).into(500, 500).get()
        } catch (e: Exception) {
            activity.runOnUiThread { activity.loadingDialog?.dismiss() }
            return
        }
        val base64String = UtilImage.bitmapToBase64String(bm)
        val json = JsonObject()
        json.addProperty("base64String", base64String)
        json.addProperty("server", Global.CONNECT_SERVER)

        // enqueue returns at once; the result arrives later in UploadResponseCallback.
        NetRetrofit.connect().uploadImg(json).enqueue(UploadResponseCallback(this))
    }
}
