/*
 * Fills one beauty-talk list row from the ModelReviews at the given position and wires its click
 * handlers, all inside the constructor, so the object keeps no state afterwards. Tapping the
 * nickname opens another user's profile. Tapping the row stores the item in UtilOb and opens
 * BeautyTalkDetail. Tapping the dot button opens a DialogReviewDot that is bound to the view
 * model.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.ProfileOther
import com.norrebex.norrebex.view.activity.review.BeautyTalkDetail
import com.norrebex.norrebex.view.dialog.DialogReviewDot
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindListitemBeautyTalk(context: Context, adapter: AdapterDataListMaster, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {

    init {
        // The element at position must be a ModelReviews, or the cast throws ClassCastException.
        val item = arrList.get(position) as ModelReviews
        holder.itemView.findViewById<TextViewRegular>(R.id.nickname).text = Util.isNull(item.nick_name)
        holder.itemView.findViewById<TextViewRegular>(R.id.nickname).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // no profile page for the current user's own posts
                if(item.user_id == Global.userInfo.id) return
                var intent = Intent(context, ProfileOther::class.java)
                intent.putExtra("id", item.user_id)
                context.startActivity(intent)
            }
        })
        holder.itemView.findViewById<TextViewRegular>(R.id.time).text = Util.getInstaTimeText(context, item.prev_time_type, item.prev_time)
        // Both branches set visibility explicitly because a recycled holder may still carry GONE
        // from a previous row that had no images.
        if(item.imgs.size() == 0) {
            holder.itemView.findViewById<CardView>(R.id.layout_content).visibility = View.GONE
        }else{
            holder.itemView.findViewById<CardView>(R.id.layout_content).visibility = View.VISIBLE
            val img_content = holder.itemView.findViewById<ImageView>(R.id.img_content)
            // Only the first image is shown, read from that entry's "img_url" field.
            Util.setUrlImg(context, img_content, item.imgs.get(0).asJsonObject.get("img_url").asString)
        }
        holder.itemView.findViewById<TextViewRegular>(R.id.text_subject).Text(item.subject)
        holder.itemView.findViewById<TextViewRegular>(R.id.text_commenct_count).Text(item.reply_count)
        holder.itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The id and the item are stored in UtilOb before the activity starts, and the id
                // also travels in the intent extras with the type.
                UtilOb.setViewReviewItemId(item.id.toInt())
                UtilOb.setViewReviewItem(item)
                var intent = Intent(context, BeautyTalkDetail::class.java)
                intent!!.putExtra("id", item.id)
                intent!!.putExtra("type", item.type)
                context.startActivity(intent)
            }
        })
        holder.itemView.findViewById<LinearLayout>(R.id.btn_dot).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The dialog gets the post id and the author id, so whatever it does can target
                // this post and its author.
                val dotDialog = DialogReviewDot(context, vm, item.id, item.user_id)
                dotDialog!!.show()
            }
        })

    }
}
