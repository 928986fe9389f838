/*
 * Binds a selectable category row whose checked state lives in the ModelCatetory element itself,
 * not in the view. A tap flips isCheck, restyles this row through itemSet, then makes the adapter
 * rebind every row. Because itemSet reads the context field, that field must be assigned before
 * itemSet first runs.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

public class BindListitemSurgeryPart
constructor(context: Context, adapter:AdapterDataListMaster, holder: HolderMaster, vm:ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){

    // This is assigned in init before the first itemSet call; calling itemSet earlier would throw
    // UninitializedPropertyAccessException.
    lateinit var context:Context
    var itemView: View = holder.itemView

    init {

        val item = arrList[position] as ModelCatetory
        this.context = context

        // Every bind reapplies the style from the model, so a recycled view never keeps the look
        // of the row it showed before.
        itemSet(item)

        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener {

            // This flips the flag, so false becomes true and true becomes false.
            if (item.isCheck){
                item.isCheck = false
            } else {
                item.isCheck = true
            }

            // Restyling here shows the change at once. notifyDataSetChanged then rebinds all rows,
            // and each one rereads isCheck from its own model.
            itemSet(item)

            adapter.notifyDataSetChanged()

        }

        // The title text is set only here, while itemSet changes only its color.
        Text(itemView.findViewById<TextView>(R.id.title), item.name)

    }

    // A checked item shows img_url_on, makes the check mark visible and uses the highlight color.
    // An unchecked item shows img_url, hides the mark with GONE so it takes no space, and uses the
    // plain color.
    fun itemSet(item : ModelCatetory){

        if (item.isCheck){
            Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url_on)

            itemView.findViewById<ImageView>(R.id.img_check).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.title).setTextColor(Color.parseColor("#f26f6d"))
        } else {
            Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url)

            itemView.findViewById<ImageView>(R.id.img_check).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.title).setTextColor(Color.parseColor("#444444"))
        }

    }

}
