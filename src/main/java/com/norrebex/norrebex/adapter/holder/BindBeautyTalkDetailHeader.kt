/*
 * Fills the header of a review detail from the ViewModelReview's detailItem: the author image, a
 * relative time text, and one message line that joins the nickname and the body before each
 * hashtag is coloured. Nothing here reads arrList or position. If detailItem is null, the views
 * keep whatever they showed before.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.View

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

class BindBeautyTalkDetailHeader(
    context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int
) {
    var itemView: View = holder.itemView


    init {
        // The caller must pass a ViewModelReview; any other ViewModelMaster fails this cast.
        val viewModel = vm as ViewModelReview

        val modelReviews = viewModel.detailItem
        if(modelReviews != null) {
            // 프로필 이미지
            if (modelReviews.user_img != null && modelReviews.user_img!!.isNotEmpty()) {
                Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.user_img), modelReviews.user_img)
            } else {
                // A missing or empty user_img falls back to the "user_img" entry of
                // Global.default_img.
                Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.user_img), Global.default_img["user_img"])
            }
            // 시간
            itemView.findViewById<TextViewRegular>(R.id.time).text = Util.getInstaTimeText(context, modelReviews.prev_time_type, modelReviews.prev_time)
            // 본문
            var msg: SpannableString = Util.makeStringBold(
                Util.isNull(modelReviews.nick_name) + " " + Util.isNull(modelReviews.msg),
                Util.isNull(modelReviews.nick_name)
            )
            // Tags of one character or fewer are skipped; longer tags are read as a '#'-separated
            // string.
            if(modelReviews.tags != null && modelReviews.tags!!.length > 1)
            {
                var tags = modelReviews.tags!!.toString()
                var firstChar = tags.substring(0,1)
                // A leading '#' is stripped and written back to detailItem, so later binds find
                // the stripped form; for example, "#a#b" becomes "a#b".
                if(firstChar == "#") {
                    tags = tags.substring(1)
                    modelReviews.tags = tags
                }
                // Splitting "a#b" on '#' gives "a" and "b", and each gets '#' put back in front,
                // so "#a" and then "#b" go to makeStringColor with rgb(48, 97, 151); two '#' marks
                // in a row give an empty piece, and so a bare "#".
                val listTags: List<String> =  modelReviews.tags!!.split("#")
                for (i in 0 until listTags.size) {
                    msg = Util.makeStringColor(
                        msg,
                        "#" + listTags.get(i),
                        Color.rgb(48, 97, 151)
                    )
                }
            }
            itemView.findViewById<TextViewBold>(R.id.nickname).text = msg
        }
    }
}
