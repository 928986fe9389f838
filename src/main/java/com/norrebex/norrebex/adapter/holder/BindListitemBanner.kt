/*
 * Binds one banner row. The element at the given position is cast to ModelBanner, and its image
 * URL is loaded into the row's image view through Util.setUrlImg. The view model is not used.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelBanner
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindListitemBanner(context: Context, holder: HolderMaster, vm : ViewModelMaster, arrList : ArrayList<ModelMaster>, position: Int){
    var itemView : View = holder.itemView
    init{
        val data = arrList[position] as ModelBanner
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), data.img_url)
    }
}
