package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.ProfileEdit
import com.norrebex.norrebex.view.activity.chat.ChatMain
import com.norrebex.norrebex.view.activity.consult.ConsultPriceQuote
import com.norrebex.norrebex.view.activity.explore.ExploreLiked
import com.norrebex.norrebex.view.activity.explore.ExploreRedeem
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindProfileHeader {
    lateinit var itemView: View
    constructor(
        context: Context,
        holder: HolderMaster,
        vm: ViewModelMaster,
        arrList: ArrayList<ModelMaster>,
        position: Int
    ) {
        val viewModel = vm as ViewModelReview

        itemView = holder.itemView
        profileHeaderSet(context, itemView)
        itemView.findViewById<TextView>(R.id.chat_badge).text = Global.userInfo.no_read_count.toString()

        if(Global.userInfo.no_read_count == 0){
            itemView.findViewById<TextView>(R.id.chat_badge).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.chat_badge).visibility = View.VISIBLE
        }

        itemView.findViewById<LinearLayout>(R.id.layout_chat).setOnClickListener {
            val intent = Intent(context, ChatMain::class.java)
            context.startActivity(intent)
        }

        itemView.findViewById<LinearLayout>(R.id.layout_like_offer).setOnClickListener {
            val intent = Intent(context, ExploreLiked::class.java)
            context.startActivity(intent)
        }
        itemView.findViewById<LinearLayout>(R.id.layout_redeem).setOnClickListener {
            val intent = Intent(context, ExploreRedeem::class.java)
            context.startActivity(intent)
        }
        itemView.findViewById<LinearLayout>(R.id.btn_profile_edit).setOnClickListener {
            val intent = Intent(context, ProfileEdit::class.java)
            context.startActivity(intent)
        }
        itemView.findViewById<LinearLayout>(R.id.layout_price_quote).setOnClickListener {
            val intent = Intent(context, ConsultPriceQuote::class.java)
            context.startActivity(intent)
        }
        itemView.findViewById<LinearLayout>(R.id.tab_review).setOnClickListener {
            viewModel.refresh()
            viewModel.type = Global.TYPE_REVIEW_REVIEW
            viewModel.mode = Global.TYPE_BOARD_BOARD
            viewModel.getListData(
                Global.userInfo.id,
                viewModel.category
            )
            itemView.findViewById<LinearLayout>(R.id.tab_review).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_talk).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_collect).setBackgroundResource(0)

            itemView.findViewById<TextViewRegular>(R.id.text_review).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_talk).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_collect).setTextColor(Color.parseColor("#999999"))

            itemView.findViewById<TextViewRegular>(R.id.text_review).setTextColor(Color.parseColor("#333333"))
            itemView.findViewById<LinearLayout>(R.id.tab_review).setBackgroundResource(R.drawable.border_bottom_red)
        }

        itemView.findViewById<LinearLayout>(R.id.tab_talk).setOnClickListener {
            viewModel.refresh()
            viewModel.type = Global.TYPE_REVIEW_BOARD
            viewModel.mode = Global.TYPE_BOARD_BOARD
            viewModel.getListData(
                Global.userInfo.id,
                viewModel.category
            )
            itemView.findViewById<LinearLayout>(R.id.tab_review).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_talk).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_collect).setBackgroundResource(0)

            itemView.findViewById<TextViewRegular>(R.id.text_review).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_talk).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_collect).setTextColor(Color.parseColor("#999999"))

            itemView.findViewById<TextViewRegular>(R.id.text_talk).setTextColor(Color.parseColor("#333333"))
            itemView.findViewById<LinearLayout>(R.id.tab_talk).setBackgroundResource(R.drawable.border_bottom_red)
        }

        itemView.findViewById<LinearLayout>(R.id.tab_collect).setOnClickListener {
            viewModel.refresh()
            viewModel.type = Global.TYPE_REVIEW_REVIEW
            viewModel.mode = Global.TYPE_BOARD_COLLECT
            viewModel.getListData(
                Global.userInfo.id,
                viewModel.category
            )
            itemView.findViewById<LinearLayout>(R.id.tab_review).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_talk).setBackgroundResource(0)
            itemView.findViewById<LinearLayout>(R.id.tab_collect).setBackgroundResource(0)

            itemView.findViewById<TextViewRegular>(R.id.text_review).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_talk).setTextColor(Color.parseColor("#999999"))
            itemView.findViewById<TextViewRegular>(R.id.text_collect).setTextColor(Color.parseColor("#999999"))

            itemView.findViewById<TextViewRegular>(R.id.text_collect).setTextColor(Color.parseColor("#333333"))
            itemView.findViewById<LinearLayout>(R.id.tab_collect).setBackgroundResource(R.drawable.border_bottom_red)
        }
    }
    fun profileHeaderSet(
        context: Context,
        itemView: View
    ){
        // Fall back to the default avatar when the user has no image set
        if(Global.userInfo.img_url.isNullOrEmpty() || Global.userInfo.img_url == "null"){
            Util.setUrlImg(
                context,
                itemView.findViewById<RoundedImageView>(R.id.user_img),
                Global.default_img.get("user_img") as String
            )
        }else{
            Util.setUrlImg(
                context,
                itemView.findViewById<RoundedImageView>(R.id.user_img),
                Global.userInfo.img_url
            )
        }

        itemView.findViewById<TextViewBold>(R.id.text_name).Text(Global.userInfo.nick_name)
    }
}
