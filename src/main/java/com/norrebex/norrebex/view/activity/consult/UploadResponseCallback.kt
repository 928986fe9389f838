/*
 * Receives the result of the upload started by UploadImageTask and reaches the activity through
 * that task. On success, it reads the server path from the response's data array. It stores that
 * path in the view-model field for the slot named by activity.selectImage, loads it into that
 * slot's ImageView and shows the slot's delete button. Both success and failure close the loading
 * dialog. Retrofit delivers enqueued callbacks on the main thread, which is why the views are
 * changed here directly.
 */
package com.norrebex.norrebex.view.activity.consult

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Util
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the image upload response and shows the uploaded image in the selected slot.
 */
internal class UploadResponseCallback(private val uploadTask: UploadImageTask) : Callback<JsonObject> {

    /**
     * Also called from onResponse with a null throwable when the response has no body.
     */
    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
        // On failure the image slot stays as it is; the loading dialog closes and the user is told.
        Log.e("BKY", "err.. " + t + " / ")
        val activity = uploadTask.activity
        activity.loadingDialog?.dismiss()
        Toast.makeText(activity, activity.getString(R.string.err_network), Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        // Holds the path of the last entry in the data array.
        var path = ""

        //response
        // A response without a body (an error status) is handled as a failure.
        val data = response?.body() ?: return onFailure(call, null)
        val dataArray = data.getAsJsonArray("data")
        // Each entry overwrites path, so with two entries the second one is kept; an empty array
        // leaves path as the empty string.
        for (jo in dataArray) {
            path = jo.asJsonObject.get("path").asString

        }

        val activity = uploadTask.activity

        // selectImage is checked against the activity's eight slot constants. The match decides
        // which view-model field, image view and delete button are updated. If none matches, no
        // slot changes, but the dialog is still closed.
        if (activity.selectImage == activity.FACE_FRONT) {
            activity.viewModel!!.selectFaceFront = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.faceFront), path)
            activity.findViewById<ImageView>(R.id.faceFrontDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.FACE_HALF_SIDE) {
            activity.viewModel!!.selectFaceHalfSide = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.faceHalfSide), path)
            activity.findViewById<ImageView>(R.id.faceHalfSideDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.FACE_SIDE) {
            activity.viewModel!!.selectFaceSide = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.faceSide), path)
            activity.findViewById<ImageView>(R.id.faceSideDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.FACE_OTHER) {
            activity.viewModel!!.selectFaceOther = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.faceOther), path)
            activity.findViewById<ImageView>(R.id.faceOtherDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.BODY_FRONT) {
            activity.viewModel!!.selectBodyFront = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.bodyFront), path)
            activity.findViewById<ImageView>(R.id.bodyFrontDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.BODY_HALF_SIDE) {
            activity.viewModel!!.selectBodyHalfSide = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.bodyHalfSide), path)
            activity.findViewById<ImageView>(R.id.bodyHalfSideDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.BODY_SIDE) {
            activity.viewModel!!.selectBodySide = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.bodySide), path)
            activity.findViewById<ImageView>(R.id.bodySideDelete).visibility = View.VISIBLE
        } else if (activity.selectImage == activity.BODY_OTHER) {
            activity.viewModel!!.selectBodyOther = path
            Util.setUrlImg(activity.baseContext, activity.findViewById<ImageView>(R.id.bodyOther), path)
            activity.findViewById<ImageView>(R.id.bodyOtherDelete).visibility = View.VISIBLE
        }

        // Runs after whichever branch ran, so the dialog closes only once the slot has been
        // updated.
        if (activity.loadingDialog != null)
            activity.loadingDialog!!.dismiss()
    }
}
