/*
 * Fills one review row from a ModelExploreReview with the name, rate, message and a relative time
 * text from Util.getInstaTimeText. It also sets an optional reply card and a divider. Each
 * visibility is set both ways, so a reused holder doesn't keep the previous row's state.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.support.v7.widget.CardView
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelExploreReview
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindListitemExploreReview(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList:ArrayList<ModelMaster>, position:Int) {

    lateinit var itemView: View

    init {

        itemView = holder.itemView
        val item = arrList.get(position) as ModelExploreReview


        itemView.findViewById<TextViewBold>(R.id.text_name).Text(item.nick_name)
        itemView.findViewById<TextViewBold>(R.id.text_rate).Text(item.rate)
        itemView.findViewById<TextViewRegular>(R.id.text_msg).Text(item.content)

        itemView.findViewById<TextViewRegular>(R.id.text_date).Text(Util.getInstaTimeText(context, item.prev_time_type, item.prev_time))
        // A reply that is null or empty hides the whole reply card rather than showing an empty
        // one.
        if (item.reply.isNullOrEmpty()) {
            itemView.findViewById<CardView>(R.id.layout_reply).visibility = View.GONE

        } else {
            itemView.findViewById<CardView>(R.id.layout_reply).visibility = View.VISIBLE

            itemView.findViewById<TextViewRegular>(R.id.text_reply).Text(item.reply)
        }
        // Only the last row drops its divider. For example, with 3 reviews, position 2 hides it
        // and positions 0 and 1 show it.
        if(position == arrList.size-1) itemView.findViewById<LinearLayout>(R.id.view_divider).visibility = View.GONE
        else itemView.findViewById<LinearLayout>(R.id.view_divider).visibility = View.VISIBLE

    }

}
