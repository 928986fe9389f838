/*
 * Fills one row of a redeemed explore list from the ModelExplore at the given position, with all
 * work done in the init block. A card click opens ExploreDetail, and the row shows the image,
 * title, business name and redeem time. A chat button opens ChatDetail for the item's room. The
 * logo falls back to a default image when the item has none.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.chat.ChatDetail
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

/**
 * The entry at position must be a ModelExplore; otherwise the cast throws ClassCastException.
 */
class BindListitemExploreRedeem(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView: View

    init {
        itemView = holder.itemView
        val item = arrList.get(position) as ModelExplore

        // Unlike the event row, this card click also passes biz_id, both image URLs, the subject
        // and the business name as extras.
        itemView.findViewById<CardView>(R.id.layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent(context, ExploreDetail::class.java)

                intent.putExtra("id", item.id)
                intent.putExtra("event_parent_id", item.event_parent_id)
                intent.putExtra("biz_id", item.biz_id)
                intent.putExtra("img_url", item.img_url)
                intent.putExtra("logo_img", item.logo_img)
                intent.putExtra("subject", item.subject)
                intent.putExtra("biz_name", item.name)
                Util.startActivity(context, intent, "right")
            }
        })

        Util.setUrlImg(context, itemView.findViewById(R.id.img_img), item.img_url)
        Text(itemView.findViewById<TextViewRegular>(R.id.text_title), item.subject)
        Text(itemView.findViewById<TextViewRegular>(R.id.text_name), item.name)
        // The date line joins the redeeam_b string, " : " and the text Util.getInstaTimeText
        // builds from prev_time_type and prev_time.
        Text(itemView.findViewById<TextViewRegular>(R.id.text_date), context.getString(R.string.redeeam_b) + " : " + Util.getInstaTimeText(context, item.prev_time_type, item.prev_time))

        itemView.findViewById<LinearLayout>(R.id.gotoChat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent(context, ChatDetail::class.java)
                // Sends room_id, room_cd and name, and always sets ispush to true.
                intent.putExtra("room_id", item.room_id)
                intent.putExtra("room_cd", item.room_cd)
                intent.putExtra("name", item.name)
                intent.putExtra("ispush", true)
                Util.startActivity(context, intent, "right")
            }
        })

        // A null or empty logo falls back to the "biz_img" entry of Global.default_img.
        if (item.logo_img.isNullOrEmpty()) {
            Util.setUrlImg(context, itemView.findViewById(R.id.img_logo), Global.default_img["biz_img"])
        } else {
            Util.setUrlImg(context, itemView.findViewById(R.id.img_logo), item.logo_img)
        }
    }
}
