/*
 * Keeps the row view for a consult list cell; of its constructor arguments only holder.itemView is
 * stored, and no view is filled.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.view.View

import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

class BindConsultList(
    context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int
) {

    var itemView: View = holder.itemView

}
