/*
 * Binds a ModelReviewItem thumbnail: it loads img_url into the image with the extra true flag and
 * labels the item BEFORE or AFTER from type_cd. Tapping the image opens ReviewDetail for the
 * item's parent review, passing the parent's id and type as extras and also publishing the parent
 * in UtilOb's shared fields.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewItem
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewMidium
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemReviewListItem(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView= holder.itemView
    init {
        var item = arrList.get(position) as ModelReviewItem
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url, true)
        // Only type_cd equal to 1 yields BEFORE. Every other value, e.g. 0 or 2, yields AFTER.
        var typeStr = if(item.type_cd.toInt() == 1){
            "BEFORE"
        }else{
            "AFTER"
        }
        itemView.findViewById<TextViewMidium>(R.id.type).Text(typeStr)

        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The shared UtilOb fields are written before startActivity, so they already hold
                // this parent when the new activity is created.
                UtilOb.viewReviewItemId = item.parentItem.id.toInt()
                UtilOb.viewReviewItem = item.parentItem
                var intent = Intent(context, ReviewDetail::class.java)
                intent.putExtra("id", item.parentItem.id)
                intent.putExtra("type", item.parentItem.type)
                context.startActivity(intent)
            }
        })
    }
}
