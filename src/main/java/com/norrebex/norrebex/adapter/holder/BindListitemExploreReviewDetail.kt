/*
 * Fills one review row the same way as the list version, from a ModelExploreReview, but never
 * touches a divider. Any divider in this layout therefore keeps whatever state the layout or an
 * earlier bind gave it.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.support.v7.widget.CardView
import android.view.View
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

class BindListitemExploreReviewDetail(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList:ArrayList<ModelMaster>, position:Int) {

    lateinit var itemView: View

    init {

        itemView = holder.itemView
        // A non-ModelExploreReview entry at this position makes the cast throw.
        val item = arrList.get(position) as ModelExploreReview


        itemView.findViewById<TextViewBold>(R.id.text_name).Text(item.nick_name)
        itemView.findViewById<TextViewBold>(R.id.text_rate).Text(item.rate)
        itemView.findViewById<TextViewRegular>(R.id.text_msg).Text(item.content)

        itemView.findViewById<TextViewRegular>(R.id.text_date).Text(Util.getInstaTimeText(context, item.prev_time_type, item.prev_time))
        // A null or empty reply hides the reply card. Otherwise the card is shown and filled,
        // which resets whatever a reused holder had.
        if (item.reply.isNullOrEmpty()) {
            itemView.findViewById<CardView>(R.id.layout_reply).visibility = View.GONE

        } else {
            itemView.findViewById<CardView>(R.id.layout_reply).visibility = View.VISIBLE

            itemView.findViewById<TextViewRegular>(R.id.text_reply).Text(item.reply)
        }


    }

}
