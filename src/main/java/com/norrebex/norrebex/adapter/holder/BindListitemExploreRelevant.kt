/*
 * Binds one offer card from the ModelRevantOffer at the given position, and all of the work runs
 * in the constructor against the holder's existing item view. It sets the card's margins by the
 * card's place in the list, sizes the card's height and loads the image from img_url. A tap on the
 * image opens ExploreDetail with the offer's fields.
 */
package com.norrebex.norrebex.adapter.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelRevantOffer
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindListitemExploreRelevant(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList:ArrayList<ModelMaster>, position:Int) {

    lateinit var itemView: View

    init {

        itemView = holder.itemView
        // The cast throws ClassCastException if the list holds another ModelMaster type at this
        // position.
        val item = arrList.get(position) as ModelRevantOffer

        val params = (itemView.findViewById(R.id.layout) as CardView).layoutParams as ViewGroup.MarginLayoutParams
        // Edge cards get 32 on the outer side and 16 inside, so two neighbours sit 16+16=32 apart,
        // the same as the outer gap. A one-item list takes the first branch and so ends with a
        // right margin of 16.
        if (position == 0) {

            params.setMargins(32, 32, 16, 32)
        } else if (position == arrList.size - 1) {
            params.setMargins(16, 32, 32, 32)
        } else {
            params.setMargins(16, 32, 16, 32)
        }
        itemView.findViewById<CardView>(R.id.layout).layoutParams = params
        val params2 = itemView.findViewById<CardView>(R.id.layout).layoutParams

        val display = Global.display
        params2.height = (display!!.width * 0.7f).toInt()
        params2.height = Util.getComputeScaleHeight(0, 0.7f, 251, 113)
        itemView.findViewById<CardView>(R.id.layout).layoutParams = params2
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url)
        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The offer's fields travel as intent extras. The Activity cast below throws if
                // context is not an Activity, and the slide transition is set only after
                // startActivity.
                val intent = Intent(context, ExploreDetail::class.java)
                intent.putExtra("id", item.id)
                intent.putExtra("event_parent_id", item.event_parent_id)
                intent.putExtra("biz_id", item.biz_id)
                intent.putExtra("img_url", item.img_url)
                intent.putExtra("subject", item.subject)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.slide_up, R.anim.stay)
            }

        })

    }

}
