/*
 * Feeds a RecyclerView from ModelMaster items with an optional header row, where -1 as a layout id
 * means that part is absent. View types are layout resource ids, except the header's
 * Global.LIST_TYPE_HEADER, which is mapped back to headLayoutId at inflation. Binding is handed to
 * BindViewHolder together with this adapter.
 */
package com.norrebex.norrebex.adapter.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.adapter.holder.master.BindViewHolder
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.adapter.holder.master.MappingLayout
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class AdapterDataListMaster(context: Context, viewModel: ViewModelMaster?, arr: ArrayList<ModelMaster>, headLayoutId: Int, bodyLayoutId: Int) : RecyclerView.Adapter<HolderMaster>() {

    /**
     * A null view model throws here, at construction.
     */
    var viewModel: ViewModelMaster = viewModel!!
    var arrList: ArrayList<ModelMaster>? = arr
    var headLayoutId: Int = headLayoutId
    var bodyLayoutId: Int = bodyLayoutId
    var context: Context = context

    override fun getItemCount(): Int {
        // A header adds one row, so 5 items give 6 rows.
        if (headLayoutId == -1) return arrList!!.size
        else return arrList!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {

        if (headLayoutId != -1 && position == 0) return Global.LIST_TYPE_HEADER;
        if (bodyLayoutId != -1) return bodyLayoutId

        // With no fixed body layout, each item picks its layout from its cell_type. The header
        // takes position 0, so position 3 reads item 2.
        var tempPosition: Int = position
        if (headLayoutId != -1) tempPosition -= 1
        return MappingLayout.getLayoutId(arrList!!.get(tempPosition).cell_type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderMaster {
        var layoutViewType = viewType
        if (layoutViewType == Global.LIST_TYPE_HEADER) layoutViewType = headLayoutId
        if (headLayoutId == -1) layoutViewType = viewType
        val v = LayoutInflater.from(parent.context)
                .inflate(layoutViewType, parent, false)
        // The holder gets the unmapped view type, so a header holder carries LIST_TYPE_HEADER
        // while layoutId holds the inflated resource.
        val hm = HolderMaster(v, parent, viewType)
        hm.listHasNoHeader = (headLayoutId == -1)
        hm.layoutId = layoutViewType
        return hm
    }

    override fun onBindViewHolder(holder: HolderMaster, position: Int) {
        // The position is passed unshifted, together with the whole list.
        BindViewHolder.onBindViewHolder(context, this, holder, viewModel, arrList!!, position)
    }
}
