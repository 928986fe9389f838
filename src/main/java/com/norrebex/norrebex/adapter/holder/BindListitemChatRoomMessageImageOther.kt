/*
 * Fills a chat row for an image sent by another user, using the ModelChatRoomMessage at the given
 * position, and does all of it inside the constructor. It sets the avatar, nickname, thumbnail and
 * time, and hides the date and read-receipt views. A tap on the thumbnail opens TouchImageView,
 * and the URL is passed through the shared UtilOb.transStringList rather than through the intent.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.TouchImageView
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoomMessageImageOther(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView = holder.itemView

    init {
        // Throws ClassCastException if this position holds another ModelMaster subtype, so the
        // adapter must use this binder only for chat messages.
        val item = arrList[position] as ModelChatRoomMessage
        // A null or empty user_img falls back to Global.default_img["user_img"]; the as String
        // cast throws if that entry is missing.
        if(item.user_img.isNullOrEmpty()) {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.image_group_chat_profile), Global.default_img.get("user_img") as String)
        } else {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.image_group_chat_profile), item.user_img)
        }
        Text(itemView.findViewById<TextView>(R.id.text_group_chat_nickname), item.name)
        // Both views are hidden on each bind, so a recycled row never shows them.
        itemView.findViewById<TextView>(R.id.text_group_chat_date).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.text_group_chat_read_receipt).visibility = View.GONE
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.image_group_chat_file_thumbnail), item.url)

        itemView.findViewById<ImageView>(R.id.image_group_chat_file_thumbnail).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                var intent: Intent = Intent(context, TouchImageView::class.java)
                // The list is cleared first so it holds only this message's URL, one entry, when
                // the activity opens.
                UtilOb.transStringList.clear()
                UtilOb.transStringList.add(item.url)
                context.startActivity(intent)
            }
        })
        Text(itemView.findViewById<TextView>(R.id.text_group_chat_time), item.created_at)
    }
}
