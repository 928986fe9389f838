/*
 * Binds one notification row. It picks an avatar and builds a message sentence from the
 * notification kind, the user names and the count. It bolds and recolors the names inside that
 * sentence, then shows a relative time and an unread marker. A tap records the notification id in
 * preferences under a growing numbered key. It then opens a review or beauty-talk detail screen,
 * depending on the type.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.CardView
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelNotification
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilData
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindLIstitemNotification(context: Context, holder: HolderMaster, @Suppress("UNUSED_PARAMETER") vm : ViewModelMaster, arrList : ArrayList<ModelMaster>, position: Int){
    var itemView : View = holder.itemView

    init{
        val data = arrList[position] as ModelNotification

        itemView.findViewById<CardView>(R.id.layout).setOnClickListener {
            // Remember the opened notification id under the next free index
            var count = UtilData.getPreItem(context, "NOTI_COUNT")
            // A missing or empty counter starts at 0. For example, a stored "3" writes the id
            // under NOTI_DATA_3 and saves 4 as the new counter. toInt throws if the stored value
            // is not a number.
            if(count == null || count.length == 0) count = "0"

            val index = count.toInt()
            UtilData.setPreItem(context, "NOTI_COUNT", (index + 1).toString())
            UtilData.setPreItem(context, "NOTI_DATA_" + index, data.id)

            // Only types "R" and "B" map to a detail screen, and both pass id and type as extras;
            // a tap on any other type opens nothing.
            val intent : Intent? = when(data.type){
                "R" -> {
                    val intent = Intent(context, ReviewDetail::class.java)
                    intent.putExtra("id", data.id)
                    intent.putExtra("type", data.type)
                    intent
                }
                "B" -> {
                    val intent = Intent(context, BeautyTalkDetail::class.java)
                    intent.putExtra("id", data.id)
                    intent.putExtra("type", data.type)
                    intent
                }
                else -> null
            }

            if (intent != null) context.startActivity(intent)
        }

        // A null or empty user_imgs falls back to the default user image.
        if(data.user_imgs == null || data.user_imgs.length == 0){
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), Global.default_img["user_img"] as String)
        }else{
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), data.user_imgs)
        }

        var msg = ""

        // Kinds other than review_like and review_reply leave msg as an empty string.
        if(data.noti_type == "review_like"){
            if(data.user_names != null && data.user_names.length != 0){
                // count is the number of extra users besides the shown names. For example, names
                // "A" with count "2" give "A and 2 others liked your post.", while "0" gives the
                // single-name sentence.
                msg = if(data.count.toInt() == 0){
                    data.user_names + " liked your post."
                }else{
                    data.user_names + " and " + data.count + " others liked your post."
                }
            }else{
                msg = data.user_names + " liked your post."
            }
        }else if(data.noti_type == "review_reply"){
            msg = data.user_names + " commented on your post: " + data.msg
        }

       // The user names inside msg are made bold and then given the color #444444. Both passes
       // receive their values through Util.isNull.
       val bold : SpannableString = Util.makeStringBold(Util.isNull(msg), Util.isNull(data.user_names))
       val colored : SpannableString = Util.makeStringColor(bold, Util.isNull(data.user_names), Color.parseColor("#444444"))
       itemView.findViewById<TextViewRegular>(R.id.content).text = colored
        // The relative time text from getInstaTimeText is lowercased before it is shown.
        Text(itemView.findViewById<TextViewRegular>(R.id.time), Util.getInstaTimeText(context, data.prev_time_type, data.prev_time, false).toLowerCase())


        // isView true hides the new marker, and an unviewed notification shows it.
        if(data.isView){
            itemView.findViewById<ImageView>(R.id.img_new).visibility = View.GONE
        }else{
            itemView.findViewById<ImageView>(R.id.img_new).visibility = View.VISIBLE
        }
    }
}
