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
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.VideoYoutube
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject
import java.text.NumberFormat
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Binds one ModelVideo row and issues a view-count request on every bind.
 */
class BindListitemBeautyTv(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {

    /**
     * The response callback writes into this captured view if it still shows the same video.
     */
    var itemView = holder.itemView

    init {
        val item = arrList.get(position)
        // Throws if the entry is not a ModelVideo; otherwise item is smart-cast for the rest of
        // init.
        item as ModelVideo

        itemView.findViewById<LinearLayout>(R.id.layout_main).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The video travels through UtilOb; the intent carries only its code.
                UtilOb.setTrans(item)
                var intent = Intent(context, VideoYoutube::class.java)
                intent!!.putExtra("code", item.code)
                context.startActivity(intent)
            }
        })

        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.thumImg), item.img_url)
        itemView.findViewById<TextViewBold>(R.id.subject).Text(item.title)
        itemView.findViewById<TextViewRegular>(R.id.subtitle).Text(item.sub_title)
        itemView.findViewById<TextViewRegular>(R.id.time).Text(item.time)
        // A row reused for another video shows no count of the video it showed before.
        if (itemView.tag !== item) itemView.findViewById<TextViewRegular>(R.id.viewCount).Text("")
        itemView.tag = item

        // fetch the video's view count from the YouTube statistics API
        NetRetrofit.connYoububeApi().youtube_view_count(context.getString(R.string.youtube_api_key), item.code, "statistics")
                .enqueue(object : Callback<JsonObject> {
                    // Retrofit's body() is null on a non-2xx response, which, like an answer for a
                    // video the row no longer shows or an empty "items" array, leaves the
                    // view-count text unchanged.
                    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                        Util.Log("BKY", "get Result 1 : " + call)
                        val body = response?.body()
                        if (body == null || itemView.tag !== item) return
                        // This loop's item shadows the outer video item.
                        for (item in body.getAsJsonArray("items")) {
                            Util.Log("item : " + item)
                            val viewCount = item.asJsonObject.getAsJsonObject("statistics").get("viewCount")
                            var viewCnt = viewCount.asNumber
                            Util.Log("viewCount : " + viewCnt)

                            // Uses the default locale's grouping, e.g. 1234567 becomes "1,234,567
                            // views" in English.
                            itemView.findViewById<TextViewRegular>(R.id.viewCount).Text(NumberFormat.getIntegerInstance().format(viewCnt) + " views")

                        }
                    }
                    // Failures are only logged; the view-count text is left as it was.
                    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                        Log.e("BKY", "err.. " + t + " / ")
                    }
                })

    }
}
