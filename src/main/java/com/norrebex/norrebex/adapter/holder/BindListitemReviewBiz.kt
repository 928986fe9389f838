/*
 * Binds a ModelReviewBiz row by showing its name. Tapping the row stores the item's id and name in
 * the view model and then raises bizChange.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewBiz
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemReviewBiz(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView= holder.itemView
    init {
        var item = arrList.get(position) as ModelReviewBiz
        itemView.findViewById<TextViewRegular>(R.id.title).Text(item.name)

        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener(object : View.OnClickListener {
            // The cast assumes vm is a ViewModelReviewWrite, and any other ViewModelMaster throws
            // ClassCastException on tap. After the cast, vm is smart-cast for the next lines.
            // bizChange is set last so anything reacting to it already sees the new id and name.
            override fun onClick(v: View?) {
                (vm as ViewModelReviewWrite).selectBizId = item.id
                vm.selectBizName = item.name
                vm.bizChange.set(true)
            }
        })
    }
}
