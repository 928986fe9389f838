/*
 * Binds the ModelReviews entry at the given position into a profile-style row as soon as the
 * object is constructed, so constructing it is the whole binding and it keeps no fields. It fills
 * the nickname, a time text from prev_time_type and prev_time, an optional image pager, a
 * formatted like count, and a message line whose nickname part is passed separately to
 * makeStringBold.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterImagePagerMaster
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.util.Util

class BindListitemProfile(context: Context, holder: HolderMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    init {
        val reviews = arrList.get(position) as ModelReviews
        holder.itemView.findViewById<TextView>(R.id.nickname).text = Util.isNull(reviews.nick_name)
        holder.itemView.findViewById<TextView>(R.id.time).text = Util.getInstaTimeText(context, reviews.prev_time_type, reviews.prev_time)
        // With an empty imgs array the pager is hidden. Otherwise a new adapter is built on every
        // bind and assigned to the pager.
        if(reviews.imgs.size() == 0){
            holder.itemView.findViewById<ViewPager>(R.id.imgPager).visibility = View.GONE
        }else{
            holder.itemView.findViewById<ViewPager>(R.id.imgPager).visibility = View.VISIBLE
            val adapterImagePagerMaster =  AdapterImagePagerMaster(context)
            reviews.imgs.forEach {
                // Elements without an img_url key are skipped, so the pager can show fewer pages
                // than imgs has elements, e.g. three elements with one lacking the key give two
                // pages.
                if(it.asJsonObject.get("img_url") != null){
                     adapterImagePagerMaster.dataList.add(it.asJsonObject.get("img_url").asString)
                }
            }
            holder.itemView.findViewById<ViewPager>(R.id.imgPager).adapter = adapterImagePagerMaster
        }

        var likedByStr = String.format(context.getString(R.string.insta_liked), Util.isNull(reviews.like_count))
        holder.itemView.findViewById<TextView>(R.id.text_like_count).text = likedByStr
        // The body is the nickname, a space, then msg, and the nickname alone is the second
        // argument to makeStringBold.
        var contentStr = Util.makeStringBold(Util.isNull(reviews.nick_name + " " + reviews.msg), Util.isNull(reviews.nick_name))
        holder.itemView.findViewById<TextView>(R.id.content).text = contentStr
    }
}
