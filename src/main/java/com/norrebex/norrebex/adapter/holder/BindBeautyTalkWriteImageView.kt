/*
 * Shows one chosen image of a beauty talk being written and lets the user remove it. The item at
 * position must be a ModelBeautyTalkWriteImg, and vm must be a ViewModelReviewWrite.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

class BindBeautyTalkWriteImageView(
    context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int
) {
    var itemView: View = holder.itemView

    init {
        val item = arrList.get(position) as ModelBeautyTalkWriteImg
        val viewModel = vm as ViewModelReviewWrite


        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.url)
        // 이미지 삭제
        itemView.findViewById<ImageView>(R.id.img_delete).setOnClickListener(
            object : View.OnClickListener {
                // Removes the entry at the position captured when this row was bound from the view
                // model's dataList, then redraws every row of that view model's adapter so the
                // remaining rows are bound again with their new positions.
                override fun onClick(v: View?) {
                    viewModel.dataList!!.removeAt(position)
                    viewModel.viewAdapter!!.notifyDataSetChanged()
                }
            }
        )
    }
}
