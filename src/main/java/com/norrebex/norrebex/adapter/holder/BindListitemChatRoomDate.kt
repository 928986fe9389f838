/*
 * Binds a date separator row in a chat message list, writing the entry's date into its text view.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoomMessage
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoomDate {
    lateinit var itemView : View
    constructor(
        context: Context,
        holder: HolderMaster,
        vm: ViewModelMaster,
        arrList: ArrayList<ModelMaster>,
        position: Int) {

        this.itemView = holder.itemView

        // The entry at position must be a ModelChatRoomMessage, or this cast throws
        // ClassCastException.
        val item = arrList[position] as ModelChatRoomMessage
        itemView.findViewById<TextViewRegular>(R.id.text_group_chat_date).text = item.date
    }
}
