/*
 * Binds one consult entry from a list to a card view in a single pass, all inside the constructor.
 * It reads the ModelConsult at the given position, picks an expired or hidden banner from the day
 * count and open flag, fills the text fields, and shows up to eight image slots. The click
 * listener reuses the same item and day count to choose between calling the view model and opening
 * the detail screen. Nothing is kept after construction except the bound view.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelConsult
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewLight
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.consult.ConsultDetail
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

class BindListitemConsultPriceQuote(context: Context, holder: HolderMaster, vm: ViewModelMaster,
                                    arrList: ArrayList<ModelMaster>, position: Int) {

    /**
     * The row view of the given holder; every lookup below searches inside it.
     */
    var itemView: View

    init {

        itemView = holder.itemView
        // Requires that the list entry at this position is a ModelConsult, otherwise the cast
        // throws.
        val item = arrList[position] as ModelConsult

        // Both banners start hidden, so a banner shown for an item earlier bound to this holder
        // does not stay visible.
        val expiredLayout = itemView.findViewById(R.id.expiredLayout) as LinearLayout
        expiredLayout.visibility = View.GONE

        val hiddenLayout = itemView.findViewById(R.id.hiddenLayout) as LinearLayout
        hiddenLayout.visibility = View.GONE

        val dayCount = item.day_count.toInt()

        // Expired wins over hidden: with a day count of -1 only the expired banner shows, even
        // when is_open is "N".
        if (dayCount < 0)
            expiredLayout.visibility = View.VISIBLE
        else if (item.is_open == "N")
            hiddenLayout.visibility = View.VISIBLE

        // A hidden consult is unhidden on click; otherwise an unexpired one opens its detail screen
        (itemView.findViewById(R.id.layout) as CardView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The hidden check comes first, so a hidden and expired item still calls
                // ChangeHidden. The cast requires the passed view model to be a ViewModelConsult.
                if (item.is_open == "N") (vm as ViewModelConsult).ChangeHidden(item.id, "N")
                else if (dayCount >= 0) {
                    // The detail screen receives only the consult id, under the key "consult_id".
                    val intent = Intent(context, ConsultDetail::class.java)
                    intent.putExtra("consult_id", item.id)
                    context.startActivity(intent)
                }
            }
        })

        (itemView.findViewById(R.id.startDate) as TextViewRegular)
                .text = item.start_dt
        (itemView.findViewById(R.id.expireDate) as TextViewRegular)
                .text = context.getString(R.string.expiring) + " " + item.day_count + " " + context.getString(R.string.days)

        (itemView.findViewById(R.id.expireDateHidden) as TextViewBold)
                .text = context.getString(R.string.expiring) + " " + item.day_count + " " + context.getString(R.string.days)

        (itemView.findViewById(R.id.expireDateExpired) as TextViewBold)
                .text = item.start_dt + " - " + item.end_dt

        (itemView.findViewById(R.id.bizCount) as TextViewBold)
                .text = item.biz_count

        (itemView.findViewById(R.id.viewCountTextView) as TextViewLight)
                .text = context.getString(R.string.viewed_by) + " " + item.biz_count + " " + context.getString(R.string.clinics)

        // Joins the category names with ", " and then drops the trailing separator. For names A
        // and B this builds "A, B, " and shows "A, B". An empty array leaves "", which the length
        // check passes through unchanged.
        var category = ""
        val arrCategory = item.category
        for (j in 0 until arrCategory.size()) {
            category += (arrCategory[j] as JsonObject)["name"].asString + ", "
        }
        (itemView.findViewById(R.id.categoryTextView) as TextViewRegular)
                .text = if (category.length >= 2) category.substring(0, category.length - 2) else category

        // The slot order is the order images fill in: the image at index j goes to the ImageView
        // at index j.
        val arrImg = ArrayList<ImageView>()
        arrImg.add(itemView.findViewById(R.id.img_1) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_2) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_3) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_4) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_5) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_6) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_7) as ImageView)
        arrImg.add(itemView.findViewById(R.id.img_8) as ImageView)

        (itemView.findViewById(R.id.img_1) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_2) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_3) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_4) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_5) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_6) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_7) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.img_8) as ImageView).visibility = View.GONE
        (itemView.findViewById(R.id.imgLayoutFirst) as LinearLayout).visibility = View.GONE
        (itemView.findViewById(R.id.imgLayoutSec) as LinearLayout).visibility = View.GONE

        // The first row appears once there is at least one image, and the second row from the
        // fifth image (index 4) on. Three images show only the first row with img_1 to img_3. Six
        // images show both rows with img_1 to img_6.
        val arr = item.img
        for (j in 0 until arr.size()) {
            if (j == 0) {
                (itemView.findViewById(R.id.imgLayoutFirst) as LinearLayout)
                        .visibility = View.VISIBLE
            } else if (j == 4) {
                (itemView.findViewById(R.id.imgLayoutSec) as LinearLayout)
                        .visibility = View.VISIBLE
            }
            val imgJson = arr[j] as JsonObject
            arrImg[j].visibility = View.VISIBLE
            // Each image entry must carry an "img_url" string, which is handed to Util.setUrlImg
            // for this slot.
            Util.setUrlImg(context, arrImg[j], imgJson["img_url"].asString)
        }
    }
}
