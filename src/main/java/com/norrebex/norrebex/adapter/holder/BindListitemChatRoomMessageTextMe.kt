/*
 * Fills a chat row for the current user's own text message from the ModelChatRoomMessage at the
 * given position, inside the constructor. It hides the date and read-receipt views and passes the
 * message text and time to Text. Unlike the other-user binders, it sets no avatar or nickname.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoomMessageTextMe(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView = holder.itemView

    init {
        // Throws ClassCastException if this position does not hold a ModelChatRoomMessage.
        val item = arrList[position] as ModelChatRoomMessage
        itemView.findViewById<TextView>(R.id.text_group_chat_date).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.text_group_chat_read_receipt).visibility = View.GONE
        Text(itemView.findViewById<TextViewRegular>(R.id.text_group_chat_message), item.message)
        Text(itemView.findViewById<TextViewRegular>(R.id.text_group_chat_time), item.created_at)
    }
}
