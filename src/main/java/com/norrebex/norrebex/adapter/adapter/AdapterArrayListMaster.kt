/*
 * Adapts a list of ModelMaster items for an AdapterView. It inflates one row layout and fills a
 * title only when that layout is the review-write-biz row. The superclass and arrData both start
 * from the list passed to the constructor, while getCount reads arrData. The filter's publish step
 * rewrites the contents through the superclass's clear and add, then notifies observers.
 */
package com.norrebex.norrebex.adapter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewBiz
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util

class AdapterArrayListMaster(context: Context, layoutId: Int, arr: ArrayList<ModelMaster>) :
        ArrayAdapter<ModelMaster>(context, layoutId, arr) {

    /**
     * getCount reads this field instead of the superclass, so assigning a different list here
     * changes the reported count but not what the superclass holds.
     */
    var arrData = arr
    var layoutId = layoutId
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return arrData.size
    }

    /**
     * Ids are only positions, so an item's id changes when items before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        // A recycled row is reused as it is; a new row is inflated only when none is offered.
        if (rowView == null) {
            rowView = inflater.inflate(layoutId, parent, false)
        }
        Util.Log("BKY", "---")
        if (layoutId == R.layout.listitem_review_write_biz) {
            // Items shown with this layout must be ModelReviewBiz, or the cast throws.
            var mData = arrData[position] as ModelReviewBiz
            var title = rowView!!.findViewById(R.id.title) as TextView
            title.Text(mData.name)
            Util.Log("BKY", "!!!")
        }
        return rowView!!
    }

    var nameFilter: Filter = object : Filter() {

        override fun convertResultToString(resultValue: Any): String {
            return (resultValue as ModelReviewBiz).name!!
        }

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {

            throw   NotImplementedError("An operation is not implemented: not implemented")

        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {

            var arrayList = results?.values as ArrayList<ModelMaster>

            if (results != null && results.count > 0) {
                clear()
                for (data in arrayList) {
                    add(data)
                }
                notifyDataSetChanged()
            }

        }
    }

    override fun getFilter(): Filter {
        return nameFilter
    }
}
