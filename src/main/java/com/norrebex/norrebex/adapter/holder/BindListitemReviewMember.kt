/*
 * Binds one member row of a review-writing list by showing the member's photo (or a default
 * picture), name and business name. Tapping the row records that member as the selection on the
 * view model. All the work runs once in the constructor, and the class keeps no state besides the
 * row view.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewMember
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewMidium
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

public class BindListitemReviewMember
constructor(context: Context, holder: HolderMaster, vm:ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int){

    var itemView: View = holder.itemView

    init {

        // The element at position must be a ModelReviewMember, or this cast throws
        // ClassCastException.
        val item = arrList[position] as ModelReviewMember

        // A null or empty photo_url falls back to the "user_img" entry of Global.default_img,
        // which is cast to String.
        if (item.photo_url.isNullOrEmpty()){

            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), Global.default_img.get("user_img") as String)

        } else {

            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), item.photo_url)

        }

        Text(itemView.findViewById<TextViewMidium>(R.id.text_title), item.name)
        Text(itemView.findViewById<TextViewMidium>(R.id.text_biz_name), item.biz_name)

        // vm is cast only when the row is tapped, so a view model other than ViewModelReviewWrite
        // fails at tap time, not at bind time; item.id goes through toInt before being stored.
        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener {

            (vm as ViewModelReviewWrite).selectMemberId = item.id.toInt()
            // The cast on the line above smart-casts vm, so no second cast is needed here.
            vm.selectMemberName = item.name
            // This is set last, so anything reacting to it finds selectMemberId and
            // selectMemberName already updated.
            vm.memberChange.set(true)

        }

    }

}
