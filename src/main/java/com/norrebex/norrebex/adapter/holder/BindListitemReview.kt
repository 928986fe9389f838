/*
 * Binds one review from a list into a recycled row, doing all of its work in the constructor's
 * init block, so creating the object is the bind. It reads the ModelReviews at position from
 * arrList and sets the card margins, avatar, tag chips, like and bookmark icons, text and a nested
 * horizontal image list, then attaches click handlers. Like and bookmark clicks flip the string
 * flags on that same review object, redraw the icons and pass the new flag to vm cast to
 * ViewModelReview. Avatar and nickname clicks open ProfileOther, and a body click stores the
 * review in UtilOb before opening ReviewDetail.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviewItem
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.AutoNewLineLayout
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.ProfileOther
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.view.dialog.DialogReviewDot
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

/**
 * The element of arrList at position must be a ModelReviews and its id must be a numeric string;
 * vm is cast to ViewModelReview only when a like or bookmark click happens.
 */
class BindListitemReview(context: Context, adapter: AdapterDataListMaster, holder: HolderMaster, vm: ViewModelMaster, arrList : ArrayList<ModelMaster>, position: Int){

    var itemView = holder.itemView
    var context : Context


    init {
        this.context = context

        val review = arrList!!.get(position) as ModelReviews
        val lp : ViewGroup.MarginLayoutParams = itemView.findViewById<CardView>(R.id.layout_main).layoutParams as ViewGroup.MarginLayoutParams

        // First row gets 32 on top, last row 32 on the bottom, and every gap between rows is 16
        // plus 16, so 32 overall; a one-item list takes the first branch and keeps a bottom margin
        // of 16.
        if(position == 0){
            lp.setMargins(32,32,32,16)
        }else if(position == arrList!!.size - 1){
            lp.setMargins(32,16,32,32)
        }else{
            lp.setMargins(32,16,32,16)
        }
        // Assigning layoutParams back makes the card request a new layout with the changed
        // margins.
        itemView.findViewById<CardView>(R.id.layout_main).layoutParams = lp

        // A null or zero-length user_img falls back to the "user_img" entry of Global.default_img.
        if(review.user_img == null || review.user_img.length == 0){
            Util.setUrlImg(context!!, itemView.findViewById<RoundedImageView>(R.id.user_img), Global.default_img["user_img"])
        }else{
            Util.setUrlImg(context!!, itemView.findViewById<RoundedImageView>(R.id.user_img), review.user_img)
        }
        itemView.findViewById<RoundedImageView>(R.id.user_img).setOnClickListener({
            // Tapping one's own avatar does nothing.
            if(review.user_id == Global.userInfo.id){
                return@setOnClickListener
            }

            val intent = Intent(context, ProfileOther::class.java)
            intent.putExtra("id", review.user_id)
            context!!.startActivity(intent)
        })
        // The holder is recycled, so chips from the previously bound review are cleared before new
        // ones are added.
        itemView.findViewById<AutoNewLineLayout>(R.id.content_tag).removeAllViews()
        if(review.part != null && review.part!!.length > 0){
            // one "#tag" chip per comma-separated part
            val partList = review.part!!.split(",")
            // For example, part "a,b" yields chips "#a" and "#b"; split keeps spaces and empty
            // segments, so "a,,b" also yields a bare "#".
            for(item in partList){
                val cv = CardView(context)
                cv.radius = Global.CARDVIEW_RADIUS
                cv.cardElevation = 0f
                val ll = LinearLayout(context)
                ll.orientation = LinearLayout.VERTICAL
                ll.setPadding(5,5,5,5)
                ll.setBackgroundColor(Color.parseColor("#e8f2ff"))
                val tv = TextView(context)
                ll.addView(tv)
                cv.addView(ll)
                itemView.findViewById<AutoNewLineLayout>(R.id.content_tag).addView(cv)
                // addView has already given the card default params from AutoNewLineLayout, which
                // is why the margins are read and set only after the card is added.
                val lpParent = cv.layoutParams as ViewGroup.MarginLayoutParams
                lpParent.setMargins(5,5,5,5)
                cv.layoutParams = lpParent
                tv.setPadding(20,5,20,5)
                tv.setTextColor(Color.parseColor("#4a90e2"))
                tv.textSize = 12f
                Text(tv, "#".plus(item))
            }
        }

        // Only the exact string "1" shows the liked state; any other value shows the plain icon
        // and grey count.
        if(review.is_like.equals("1")){
            holder!!.itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like_on)
            holder.itemView.findViewById<TextViewRegular>(R.id.like).setTextColor(Color.parseColor("#f26f6d"))
        }else{
            holder!!.itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like)
            holder.itemView.findViewById<TextViewRegular>(R.id.like).setTextColor(Color.parseColor("#8c8c8c"))
        }
        if(review.is_bookmark.equals("1")){
            holder!!.itemView.findViewById<ImageView>(R.id.icon_bookmark).setImageResource(R.drawable.insta_item_collect_on)
        }else{
            holder!!.itemView.findViewById<ImageView>(R.id.icon_bookmark).setImageResource(R.drawable.insta_item_collect)
        }

        itemView.findViewById<TextViewBold>(R.id.nickname).text = review.nick_name
        itemView.findViewById<TextViewBold>(R.id.nickname).setOnClickListener({
            if(review.user_id == Global.userInfo.id){
                return@setOnClickListener
            }

            val intent = Intent(context, ProfileOther::class.java)
            intent.putExtra("id", review.user_id)
            context.startActivity(intent)
        })
        itemView.findViewById<TextViewRegular>(R.id.time).text = Util.getInstaTimeText(context, review.prev_time_type, review.prev_time)
        // A message longer than 100 characters is cut, so a 150-character message shows its first
        // 100 characters plus "...", 103 in total.
        var msg = review!!.msg
        if(msg.length > 100){
            msg = msg.substring(0, 100).plus("...")
        }
        itemView.findViewById<TextViewRegular>(R.id.content).text = msg

        val viewLike = holder!!.itemView.findViewById<TextViewRegular>(R.id.like)
        Text(viewLike, review.like_count)
        // The model is updated before the view model call, so the screen changes at once. For
        // example, is_like "0" with count "4" becomes "1" and "5"; any value other than "0"
        // becomes "0" and the count drops by one.
        holder.itemView.findViewById<LinearLayout>(R.id.btn_like).setOnClickListener({
            // When the login check fails, the click returns without touching the model or the view
            // model.
            if(!Util.loginCheck(context!!))return@setOnClickListener
            if(review.is_like.equals("0")){
                review.is_like = "1"
                review.like_count = (review.like_count.toInt() + 1).toString()
            }else{
                review.is_like = "0"
                review.like_count = (review.like_count.toInt() -1).toString()
            }
            // The redraw repeats the initial like styling so the icon and colour match the new
            // flag.
            if(review.is_like.equals("1")){
                holder!!.itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like_on)
                holder.itemView.findViewById<TextViewRegular>(R.id.like).setTextColor(Color.parseColor("#f26f6d"))
            }else{
                holder!!.itemView.findViewById<ImageView>(R.id.icon_like).setImageResource(R.drawable.insta_item_like)
                holder.itemView.findViewById<TextViewRegular>(R.id.like).setTextColor(Color.parseColor("#8c8c8c"))
            }
            holder.itemView.findViewById<TextViewRegular>(R.id.like).setText(review.like_count)

            (vm as ViewModelReview).changeLike(review.is_like, review.id)
        })
        // The reply count is only displayed here; no handler is attached to it.
        val viewComment = holder!!.itemView.findViewById<TextViewRegular>(R.id.comment)
        Text(viewComment, review.reply_count)
        // Bookmark toggling follows the like pattern but keeps no count: "0" becomes "1", and
        // anything else becomes "0".
        holder.itemView.findViewById<LinearLayout>(R.id.btn_bookmark).setOnClickListener({
            if(!Util.loginCheck(context!!))return@setOnClickListener
            if(review.is_bookmark.equals("0")){
                review.is_bookmark = "1"
            }else{
                review.is_bookmark = "0"
            }
            if(review.is_bookmark.equals("1")){
                holder!!.itemView.findViewById<ImageView>(R.id.icon_bookmark).setImageResource(R.drawable.insta_item_collect_on)
            }else{
                holder!!.itemView.findViewById<ImageView>(R.id.icon_bookmark).setImageResource(R.drawable.insta_item_collect)
            }
            (vm as ViewModelReview).changeBookmark(review.is_bookmark, review.id)
        })

        // Each bind creates a separate ViewModelReview that holds only this review's images for
        // the nested list.
        val vmItem = ViewModelReview(context)
        for(item in review.imgs){
            // Each entry of imgs is a JSON string; this parsed copy only feeds the log line, and
            // the list gets a second parse.
            var itemObj = Global.gson.fromJson(item, ModelReviewItem::class.java)
            Util.Log("img_url : " + itemObj.img_url)
            vmItem!!.dataList.add(Global.gson.fromJson(item, ModelReviewItem::class.java))
            (vmItem!!.dataList.get(vmItem!!.dataList.size - 1) as ModelReviewItem).parentItem = arrList!!.get(position) as ModelReviews
        }
        vmItem!!.viewAdapter = AdapterDataListMaster(context!!,vmItem!!, vmItem!!.dataList, -1, R.layout.listitem_review_listitem)
        // The nested list scrolls horizontally in normal, unreversed order.
        itemView.findViewById<RecyclerView>(R.id.review_list_item).layoutManager = LinearLayoutManager(itemView.findViewById<RecyclerView>(R.id.review_list_item).context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.review_list_item).adapter = vmItem!!.viewAdapter

        itemView.findViewById<LinearLayout>(R.id.btn_dot).setOnClickListener({
            // The dialog receives the outer vm with the review's id and author id.
            DialogReviewDot(context!!, vm, review!!.id, review!!.user_id).show()
        })

        holder!!.itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener({
            // The review is stored in UtilOb, with its id converted to Int, before ReviewDetail
            // starts, and the id and type are also sent as extras.
            UtilOb.viewReviewItemId = review.id.toInt()
            UtilOb.viewReviewItem = review
            val intent = Intent(context, ReviewDetail::class.java)
            intent.putExtra("id", review.id)
            intent.putExtra("type", review.type)
            context!!.startActivity(intent)
        })
    }
}
