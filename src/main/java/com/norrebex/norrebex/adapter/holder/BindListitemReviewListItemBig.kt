/*
 * Binds a larger ModelReviewItem image with the same BEFORE/AFTER label rule as the thumbnail row,
 * where only type_cd 1 gives BEFORE. Tapping rebuilds UtilOb.transStringList from every item's
 * img_url in list order and opens TouchImageView with this row's position as an extra.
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
import com.norrebex.norrebex.view.activity.TouchImageView
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemReviewListItemBig(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView= holder.itemView
    init {
        var item = arrList.get(position) as ModelReviewItem
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url)
        var typeStr = if(item.type_cd.toInt() == 1){
                        "BEFORE"
                    }else{
                        "AFTER"
                    }
        itemView.findViewById<TextViewMidium>(R.id.type).Text(typeStr)

        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(context, TouchImageView::class.java)
                // Clearing first drops URLs from any earlier tap. Index i in transStringList then
                // matches index i in arrList, so tapping the third row passes position 2 and
                // points at its own image.
                UtilOb.transStringList.clear()
                arrList.forEach {
                    // Every element is cast, so a list holding any other ModelMaster subtype
                    // throws on tap.
                    var itemData = it as ModelReviewItem
                    UtilOb.transStringList.add(itemData.img_url)
                }
                intent.putExtra("position", position)
                context.startActivity(intent)
            }
        })
    }
}
