/*
 * Binds a text-only row by writing the model's text into the title and recoloring it when the
 * model carries a color.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelText
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

public class BindListitemText
constructor(context: Context, holder: HolderMaster, vm:ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){

    lateinit var context:Context
    var itemView: View = holder.itemView

    init {

        // The element at position must be a ModelText, or this cast throws ClassCastException.
        val item = arrList[position] as ModelText
        this.context = context

        Text(itemView.findViewById<TextViewBold>(R.id.text_title), item.text)

        // A null or empty color leaves the view with its current color. Any other value goes
        // through Color.parseColor, which throws IllegalArgumentException on strings it cannot
        // parse, such as "red1".
        if (!item.color.isNullOrEmpty()){
            itemView.findViewById<TextViewBold>(R.id.text_title).setTextColor(Color.parseColor(item.color))
        }

    }

}
