/*
 * Binds the business header row of an explore review list from a ViewModelExplore: the business
 * name, logo, rating text, star bar and review count. All binding happens once in the constructor,
 * and only when the view model's options object exists. Tapping the name or the logo opens the
 * Hospital screen for the same business.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RatingBar
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

/**
 * Holds the bound row view; the other constructor arguments are read only during init.
 */
class BindExploreReviewHeader (context: Context, holder : HolderMaster, vm : ViewModelMaster, arrList : ArrayList<ModelMaster>, position : Int){
    var itemView : View

    init{
        this.itemView = holder.itemView
        // The cast throws a ClassCastException if a different ViewModelMaster subtype is passed
        // in.
        val vm = vm as ViewModelExplore
        // When options is null nothing below runs, so no view of the row is set or given a click
        // listener.
        if(vm.options != null){
            Text(itemView.findViewById<TextViewRegular>(R.id.text_biz_name), vm.biz_name)

            val logo = itemView.findViewById<RoundedImageView>(R.id.img_logo)

            Util.setUrlImg(context, logo, vm.biz_logo)
            // Name and logo get the same behaviour: each click builds a fresh Intent carrying
            // biz_id and biz_name read from the view model at click time.
            itemView.findViewById<TextViewRegular>(R.id.text_biz_name).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(context, Hospital::class.java)
                    intent.putExtra("biz_id", vm.biz_id)
                    intent.putExtra("biz_name", vm.biz_name)
                    context.startActivity(intent)
                }
            })

            itemView.findViewById<RoundedImageView>(R.id.img_logo).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(context, Hospital::class.java)
                    intent.putExtra("biz_id", vm.biz_id)
                    intent.putExtra("biz_name", vm.biz_name)
                    context.startActivity(intent)
                }
            })
            // The text and the rating bar both take the "rate" entry of options, one as a string
            // and one as a float. Without the entry the bar shows no stars.
            Text(itemView.findViewById<TextViewBold>(R.id.text_rate), if(vm.options != null && vm.options?.get("rate") != null) vm.options?.get("rate")?.asString else null)
            itemView.findViewById<RatingBar>(R.id.ratingbar).rating = (if(vm.options != null && vm.options?.get("rate") != null) vm.options?.get("rate")?.asFloat else null) ?: 0f
            // A missing review_count entry hands null to Text.
            Text(itemView.findViewById<TextViewRegular>(R.id.text_view_count), if(vm.options != null) vm.options?.get("review_count")?.asString else null)
        }
    }
}
