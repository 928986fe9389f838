/*
 * Binds a list of ModelMaster items into rows for a spinner or list widget, choosing how to fill
 * each row from the layout resource passed in. The layoutId given at construction fixes both the
 * row layout and the model subclass that arrData must hold. For the redeem spinner layout, the
 * type field also picks between country and SNS rows, so type must be set before the widget first
 * asks for views.
 */
package com.norrebex.norrebex.adapter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.model.ModelText
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util

import java.util.ArrayList

class AdapterSpinnerMaster(
    var context: Context, var layoutId: Int, var arrData: ArrayList<ModelMaster>
) : BaseAdapter() {
    /**
     * Compared only with "country"; any other value, including the default empty string, makes
     * redeem spinner rows treat their items as ModelSns.
     */
    var type: String = ""
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return arrData.size
    }

    override fun getItem(position: Int): Any {
        return arrData[position]
    }

    /**
     * The row position doubles as its id, so an id follows the position rather than the item when
     * arrData changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertViewParam: View?, parent: ViewGroup): View {
        var convertView = convertViewParam
        // Recycled views are reused without being inflated again, which works because every row of
        // one adapter inflates the same layoutId; a layoutId that matches no branch below yields
        // an inflated row that is never filled.
        if (convertView == null) convertView = inflater.inflate(layoutId, parent, false)
        when (layoutId) {
            R.layout.listitem_text_big -> {
                val item = arrData[position] as ModelText
                val textTitle = convertView!!.findViewById<TextView>(R.id.text1)
                Text(textTitle, item.text)
            }
            R.layout.listitem_consult_type -> {
                val item = arrData[position] as ModelCatetory
                // isCheck must be non-null here; true shows img_url_on and false shows img_url.
                if (item.isCheck!!) {
                    Util.setUrlImg(context, convertView!!.findViewById<ImageView>(R.id.img), item.img_url_on)
                } else {
                    Util.setUrlImg(context, convertView!!.findViewById<ImageView>(R.id.img), item.img_url)
                }
                val textTitle = convertView.findViewById<TextView>(R.id.title)
                Text(textTitle, item.name)

                val parent = convertView.findViewById<RelativeLayout>(R.id.layout_parent)
                // Tapping the row flips the item's isCheck and redraws all rows, so this branch
                // runs again and swaps the image; the listener is set again on each bind, so it
                // refers to the item now shown in this row.
                parent.setOnClickListener {
                    item.isCheck = !item.isCheck!!
                    notifyDataSetChanged()
                }
            }
            R.layout.listitem_redeem_spinner -> {
                if (type == "country") {
                    val item = arrData[position] as ModelCountry
                    val textTitle = convertView!!.findViewById<TextView>(R.id.text_title)
                    Text(textTitle, item.name)
                    val textCode = convertView.findViewById<TextView>(R.id.text_code)
                    Text(textCode, item.ref_1)
                } else {
                    val item = arrData[position] as ModelSns
                    val textTitle = convertView!!.findViewById<TextView>(R.id.text_title)
                    Text(textTitle, item.name)

                    val textCode = convertView.findViewById<TextView>(R.id.text_code)
                    // SNS rows have no code text, so the code view is hidden and ref_1 is handed
                    // to the image view instead.
                    textCode.visibility = View.GONE

                    val img = convertView.findViewById<ImageView>(R.id.img_sns)
                    Util.setUrlImg(context, img, item.ref_1)
                }
            }
            R.layout.listitem_cost_cd -> {
                val item = arrData[position] as ModelText
                val text1 = convertView!!.findViewById<TextView>(R.id.text1)
                Text(text1, item.text)
            }
        }
        return convertView!!
    }
}
