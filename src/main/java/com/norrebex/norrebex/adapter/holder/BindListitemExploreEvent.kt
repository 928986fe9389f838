/*
 * Fills one explore event row of a recycled list from the ModelExplore at the given position, with
 * all work done once in the init block. It sets the card's margins from the row's place in the
 * list, sizes the image area, loads the images, and shows texts, prices, the like state and the
 * rating from the item's string fields. The like button changes the item in place, rebinds the
 * whole adapter and then passes the new state to the view model. A card click opens ExploreDetail,
 * and the dot icon only raises a shared observable flag.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewLight
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.explore.ExploreDetail
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

/**
 * Callers must pass a list whose entry at position is a ModelExplore, and a vm that is a
 * ViewModelExplore for likes to work; otherwise the casts throw ClassCastException.
 */
class BindListitemExploreEvent(context: Context, adapter: AdapterDataListMaster, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView: View

    init {
        itemView = holder.itemView
        val item = arrList.get(position) as ModelExplore

        var params = itemView.findViewById<CardView>(R.id.layout).layoutParams as ViewGroup.MarginLayoutParams

        // The first row gets a 32 top margin and the last row a 32 bottom margin, so cards sit 16
        // + 16 apart and 32 from the list ends. In a one-item list position 0 matches first, so
        // that row's bottom margin stays 16.
        if (position == 0) {
            params.setMargins(32, 32, 32, 16)
        } else if (position == arrList.size - 1) {
            params.setMargins(32, 16, 32, 32)
        } else {
            params.setMargins(32, 16, 32, 16)
        }

        // The params are assigned back so the changed margins are laid out again.
        itemView.findViewById<CardView>(R.id.layout).layoutParams = params

        var layoutParams = itemView.findViewById<RelativeLayout>(R.id.layout_img).layoutParams
        // The image container's height comes from Util.getComputeHeight with fixed arguments and
        // is set before the image loads into it.
        layoutParams.height = Util.getComputeHeight(64, 360, 160)
        itemView.findViewById<RelativeLayout>(R.id.layout_img).layoutParams = layoutParams
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img_url), item.img_url)

        // A null or empty logo falls back to the "biz_img" entry of Global.default_img.
        if (item.logo_img.isNullOrEmpty()) {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.logo_img), Global.default_img["biz_img"])
        } else {
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.logo_img), item.logo_img)
        }
        itemView.findViewById<RoundedImageView>(R.id.logo_img).setBorderColor(Color.parseColor("#DDDDDD"))
        itemView.findViewById<RoundedImageView>(R.id.logo_img).setBorderWidth(0.5f)


        Text(itemView.findViewById<TextViewRegular>(R.id.subject), item.subject, -1.1f)
        Text(itemView.findViewById<TextViewLight>(R.id.biz_name), item.name)

        // Only the exact string "0" counts as not liked; every other value shows the active icon.
        if (item.is_like != "0") {
            itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like_on)
        } else {
            itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like)
        }

        Text(itemView.findViewById<TextViewLight>(R.id.text_ori_price), item.cost + item.ori_cost)
        // OR-ing in STRIKE_THRU_TEXT_FLAG strikes the original price through and keeps the flags
        // already set.
        itemView.findViewById<TextViewLight>(R.id.text_ori_price).paintFlags = itemView.findViewById<TextViewLight>(R.id.text_ori_price).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        Text(itemView.findViewById<TextViewBold>(R.id.text_sale_price), item.cost + item.sale_cost)

        itemView.findViewById<LinearLayout>(R.id.btn_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Without a login the click changes nothing.
                if (Util.loginCheck(context) == false) {
                    return
                }
                // The flag toggles between "0" and "1", and any value other than "0" becomes "0".
                if (item.is_like == "0") {
                    item.is_like = "1"
                } else {
                    item.is_like = "0"
                }
                UtilOb.setId(item.id.toInt())
                // The whole list rebinds from the changed item, so the icon updates before the
                // view model is asked to save.
                adapter.notifyDataSetChanged()

                (vm as ViewModelExplore).changeLike(item.is_like, item.id, item.event_parent_id)
            }
        })

        // A rating of "0" shows the empty rating layout. Any other value shows the filled layout
        // with the rating text.
        if (item.event_rating == "0") {
            itemView.findViewById<LinearLayout>(R.id.layout_rate_on).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.layout_rate_off).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.layout_rate_on).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.layout_rate_off).visibility = View.GONE
            Text(itemView.findViewById<TextViewBold>(R.id.text_event_rate), item.event_rating)
        }

        // A card click opens ExploreDetail with only the event's id and event_parent_id.
        itemView.findViewById<CardView>(R.id.layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent(context, ExploreDetail::class.java)

                intent.putExtra("id", item.id)
                intent.putExtra("event_parent_id", item.event_parent_id)

                Util.startActivity(context, intent, "right")
            }
        })

        itemView.findViewById<LinearLayout>(R.id.icon_dot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Sets the shared observable flag to true and does nothing else here.
                UtilOb.eventDotClick.set(true)
            }
        })
    }
}
