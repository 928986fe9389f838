/*
 * Binds a video row by sizing its container and showing the thumbnail and titles; a tap opens
 * VideoYoutube with the video code. The view count arrives through an asynchronous Retrofit
 * request. itemView.tag holds the ModelVideo this view last bound, and it serves two purposes: it
 * clears a count left from another video, and it discards responses that arrive after the view was
 * rebound.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelVideo
import com.norrebex.norrebex.network.retro.NetRetrofit
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewMidium
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.VideoYoutube
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

public class BindListitemYoutubeVideo
constructor(context: Context, holder: HolderMaster, vm:ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){

    var itemView: View = holder.itemView

    init {

        // The element at position must be a ModelVideo, or this cast throws ClassCastException.
        val item = arrList[position] as ModelVideo

        // Keep the video area at a 375:211 ratio
        var lp = itemView.findViewById<LinearLayout>(R.id.layout_main).layoutParams
        lp.height = Util.getComputeHeight(0, 375, 211)
        itemView.findViewById<LinearLayout>(R.id.layout_main).layoutParams = lp

        itemView.findViewById<LinearLayout>(R.id.layout_main).setOnClickListener {

            // The item is handed to UtilOb before the activity starts, while the intent itself
            // carries only the code under the key "code".
            UtilOb.setTrans(item)
            var intent:Intent
            intent = Intent(context, VideoYoutube::class.java)
            intent.putExtra("code", item.code)
            context.startActivity(intent)

        }

        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img_thumb), item.img_url)
        Text(itemView.findViewById<TextViewBold>(R.id.text_title), item.title)
        Text(itemView.findViewById<TextViewMidium>(R.id.text_sub_title), item.sub_title)
        // A row reused for another video shows no count of the video it showed before.
        if (itemView.tag !== item) Text(itemView.findViewById<TextViewBold>(R.id.text_view_count), "")
        // The tag is set after the check above and before the request starts, so the identity
        // check in onResponse compares against this binding's item.
        itemView.tag = item

        // Load the video's view count from the YouTube statistics
        var key = context.getString(R.string.youtube_api_key)
        // One request is made each time the row is bound. The result is written into this itemView
        // when it arrives, if the row still shows this video.
        NetRetrofit.connYoububeApi().youtube_view_count(key, item.code, "statistics")
            .enqueue(object : Callback<JsonObject> {
                // Retrofit on Android delivers this callback on the main thread, which allows the
                // view to be touched directly here.
                override fun onResponse(
                    call: Call<JsonObject>?,
                    response: Response<JsonObject>?
                ) {
                    Util.Log("BKY", "get Result 1 : " + call)

                    // Retrofit leaves body() null on non-2xx responses, which leaves the count as
                    // it is.
                    val jParser = response?.body() ?: return
                    if (itemView.tag !== item) return

                    // A body like {"items":[{"statistics":{"viewCount":"1234"}}]} shows "1234". An
                    // empty array leaves the count blank, and with several entries the last one
                    // stays shown.
                    val jsonArr = jParser.getAsJsonArray("items")
                    // Inside the loop, item is the JSON element and shadows the ModelVideo.
                    for (item in jsonArr) {

                        Util.Log("item : " + item)

                        val jsonObj_items = item.asJsonObject
                        val jsonObj_items_statistics = jsonObj_items.getAsJsonObject("statistics")

                        val jItem = jsonObj_items_statistics.get("viewCount")
                        // The count is shown as the raw string, with no formatting.
                        val viewCount = jItem.asString

                        Util.Log("viewCount : " + viewCount)

                        Text(itemView.findViewById<TextViewBold>(R.id.text_view_count), viewCount)

                    }
                }

                override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                    // A failure is only logged, and the count keeps whatever it showed before.
                    Log.e("BKY", "err.. " + t + " / ")
                }

            })

    }

}
