/*
 * Fills a chat row for a text message from another user, reading the ModelChatRoomMessage at the
 * given position inside the constructor. It sets the avatar, using a default when none is given,
 * along with the nickname, message and time. It also hides the date and read-receipt views.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoomMessageTextOther(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView = holder.itemView

    init {
        val item = arrList[position] as ModelChatRoomMessage
        // A null or empty user_img uses Global.default_img["user_img"] instead; the as String cast
        // throws if the map holds no String under that key.
        if(item.user_img.isNullOrEmpty()) {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.image_group_chat_profile), Global.default_img.get("user_img") as String)
        } else {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.image_group_chat_profile), item.user_img)
        }
        Text(itemView.findViewById<TextViewRegular>(R.id.text_group_chat_nickname), item.name)
        // These views are hidden on every bind, so a recycled row never keeps them visible.
        itemView.findViewById<TextView>(R.id.text_group_chat_date).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.text_group_chat_read_receipt).visibility = View.GONE
        Text(itemView.findViewById<TextViewRegular>(R.id.text_group_chat_message), item.message)
        Text(itemView.findViewById<TextView>(R.id.text_group_chat_time), item.created_at)
    }
}
