/*
 * Binds an image message sent by the user. It hides the date and read-receipt views and loads the
 * thumbnail from the message URL. A tap opens TouchImageView full screen. It also shows the
 * message's creation time.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.TouchImageView
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoomMessageImageMe {
    lateinit var itemView : View
    constructor(
        context: Context,
        holder: HolderMaster,
        vm: ViewModelMaster,
        arrList: ArrayList<ModelMaster>,
        position: Int) {

        this.itemView = holder.itemView

        val item = arrList[position] as ModelChatRoomMessage
        // Both views are hidden on every bind, so a recycled view never shows them for this row
        // type.
        itemView.findViewById<TextView>(R.id.text_group_chat_date).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.text_group_chat_read_receipt).visibility = View.GONE

        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.image_group_chat_file_thumbnail), item.url)
        itemView.findViewById<ImageView>(R.id.image_group_chat_file_thumbnail).setOnClickListener {
            // The image viewer reads the image URL from the shared list
            val intent = Intent(context, TouchImageView::class.java)
            // Clearing first leaves only this message's URL in the list, since it is shared and
            // could still hold an earlier entry.
            UtilOb.transStringList.clear()
            UtilOb.transStringList.add(item.url)
            context.startActivity(intent)
        }

        // The time view shows created_at as given, with no formatting here.
        Text(itemView.findViewById<TextView>(R.id.text_group_chat_time), item.created_at)
    }
}
