/*
 * Binds one chat room row, showing the business logo, name, date and last message. A tap subtracts
 * the room's unread count from the user's total and clears it. It then sets two change flags and
 * opens ChatDetail for that room.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelChatRoom
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.chat.ChatDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemChatRoom {
    lateinit var itemView : View
    constructor(
        context: Context,
        holder: HolderMaster,
        vm: ViewModelMaster,
        arrList: ArrayList<ModelMaster>,
        position: Int) {

        this.itemView = holder.itemView

        // The guard only rules out an empty list; position must still be a valid index.
        if (arrList.size > 0){
            val item = arrList[position] as ModelChatRoom
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.image_group_channel_list_cover), item.biz_logo)
            Text(itemView.findViewById<TextViewBold>(R.id.text_group_channel_list_topic), item.biz_name)
            Text(itemView.findViewById<TextViewRegular>(R.id.text_group_channel_list_date), item.date)
            Text(itemView.findViewById<TextViewRegular>(R.id.text_group_channel_list_message), item.last_message)

            itemView.findViewById<CardView>(R.id.layout).setOnClickListener {
                // Opening the room marks its messages as read
                Global.userInfo.no_read_count -= item.no_read_count
                item.no_read_count = 0
                // Both flags are set only after the counts have been updated.
                Global.chatCountChange.set(true)
                Global.chatCountProfileChange.set(true)

                // ChatDetail starts from this row's context and gets the room's name, id and code
                // as extras under these keys.
                val intent = Intent(context, ChatDetail::class.java)
                intent.putExtra("name", item.biz_name)
                intent.putExtra("room_id", item.room_id)
                intent.putExtra("room_cd", item.room_cd)
                context.startActivity(intent)
            }
        }
    }
}
