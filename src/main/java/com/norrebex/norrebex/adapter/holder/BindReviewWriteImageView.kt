/*
 * Binds one cell of the review-writing image grid. A cell whose item has type -1 is the add
 * button, which hides its delete icon and opens the FishBun album picker when tapped. Any other
 * cell shows its delete icon, and tapping it removes that entry from vm.dataList and refreshes the
 * whole adapter. The picker is limited to 11 minus the grid's current size, and its result returns
 * under the request code vm.typecode.
 */
package com.norrebex.norrebex.adapter.holder

import android.app.Activity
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
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import java.util.ArrayList

class BindReviewWriteImageView(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int)
{
    lateinit var itemView: View

    init
    {
        itemView = holder.itemView

        val item = arrList[position] as ModelBeautyTalkWriteImg
        val vm = vm as ViewModelReviewWrite

        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.url)

        // -1 : 이미지 추가 버튼
        if(item.type == -1)
        {
            itemView.findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
        }
        else
        {
            itemView.findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
        }

        itemView.findViewById<ImageView>(R.id.img).setOnClickListener(object: View.OnClickListener
        {
            override fun onClick(v: View) {
                if (item.type == -1) {
                    // The count includes every cell in arrList. For example, 4 cells allow 11 - 4
                    // = 7 more picks, and 11 or more cells show the max-count toast instead.
                    val imageCount = 11 - arrList.size

                    if (imageCount <= 0) {
                        Util.Toast(context, context.getString(R.string.max_image_count))
                        return
                    }

                    val fishBun = FishBun.with(context as Activity).setImageAdapter(GlideAdapter())
                    fishBun.setRequestCode(vm.typecode)
                    fishBun.setMaxCount(imageCount) // 선택할 사진의 최대 갯수
                    fishBun.startAlbum()
                }
            }
        })

        itemView.findViewById<ImageView>(R.id.img_delete).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View) {
                // The position captured at bind time is used here. A full notifyDataSetChanged
                // rebinds every cell, so later cells get listeners with their shifted positions.
                vm.dataList.removeAt(position)
                vm.viewAdapter!!.notifyDataSetChanged()
            }
        })
    }
}
