/*
 * Holds a RecyclerView row's view together with its parent, view type, layout id and header flag,
 * which BindViewHolder reads to pick and offset binding.
 */
package com.norrebex.norrebex.adapter.holder.master

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

class HolderMaster(itemView: View, parentGroup: ViewGroup, viewType: Int) : RecyclerView.ViewHolder(itemView){

    var viewType = 0

    var listHasNoHeader = true

    var layoutId = 0


    var parent: ViewGroup? = null

    init {
        this.viewType = viewType
        this.parent = parentGroup
    }


}
