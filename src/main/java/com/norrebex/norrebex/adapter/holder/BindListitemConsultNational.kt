/*
 * Shows one country name in a consult-list row and, on tap, records that country as the selection
 * in the shared ViewModelConsult. The view model passed in must be a ViewModelConsult, or the tap
 * throws ClassCastException.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemConsultNational(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView = holder.itemView

    init {
        val item = arrList[position] as ModelCountry
        Text(itemView.findViewById(R.id.title), item.name)
        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (vm as ViewModelConsult).selectNationalId = item.det_cd
                // The cast on the line above smart-casts vm here. The id and name are stored
                // before nationalChange is set, so anything reacting to that flag sees both
                // values.
                vm.selectNationalName = item.name
                vm.nationalChange.set(true)
            }
        })
    }
}
