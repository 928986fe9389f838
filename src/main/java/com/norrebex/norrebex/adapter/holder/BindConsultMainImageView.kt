/*
 * Binds one image cell of the consult write screen. It loads the item's URL into the image and
 * shows the delete icon except on the cell whose type is -1. Tapping that type -1 cell opens the
 * FishBun album with request code Global.TYPE_ALBUM_CONSULT. Tapping delete removes the item from
 * the view model's list and refreshes the whole adapter.
 */
package com.norrebex.norrebex.adapter.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

class BindConsultMainImageView(context:Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){
    var itemView:View = holder.itemView

    init {
        // Both casts throw ClassCastException unless the list holds a ModelBeautyTalkWriteImg at
        // this position and the view model is a ViewModelConsult.
        var item = arrList[position] as ModelBeautyTalkWriteImg
        var viewModel = vm as ViewModelConsult

        Util.setUrlImg(context,itemView.findViewById(R.id.img), item.url)
        if (item.type == -1)
            itemView.findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
        else
            itemView.findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE

        itemView.findViewById<ImageView>(R.id.img).setOnClickListener{
            // Taps on ordinary image cells do nothing; only the type -1 cell opens the picker.
            if (item.type == -1)
                FishBun.with(context as Activity)
                        .setImageAdapter(GlideAdapter())
                        .setRequestCode(Global.TYPE_ALBUM_CONSULT)
                        .startAlbum()
        }

        itemView.findViewById<ImageView>(R.id.img_delete).setOnClickListener{
            // Removes at the index captured when this row was bound, then refreshes every row
            // instead of sending a single removal notification.
            viewModel.dataList.removeAt(position)
            viewModel.viewAdapter!!.notifyDataSetChanged()
        }
    }
}
