/*
 * Shows each URL in dataList as a stretched image page. A tap on any page opens TouchImageView at
 * that page's index. The URL list is passed through the shared UtilOb.transStringList instead of
 * the intent, so it is replaced just before the activity starts.
 */
package com.norrebex.norrebex.adapter.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.TouchImageView

class AdapterImagePagerMaster(val context: Context) : PagerAdapter() {
    /**
     * Starts empty. After this list changes, the pager needs notifyDataSetChanged, as PagerAdapter
     * requires.
     */
    var dataList: ArrayList<String> = ArrayList<String>()


    override fun getCount(): Int {
        return dataList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        var imgView: ImageView

        imgView = ImageView(context)
        imgView.scaleType = ImageView.ScaleType.FIT_XY

        Util.setUrlImg(context, imgView, dataList.get(position))
        imgView.setOnClickListener(View.OnClickListener {
            UtilOb.transStringList.clear()
            UtilOb.transStringList.addAll(dataList)
            var intent = Intent(context, TouchImageView::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        })
        container.addView(imgView)
        return imgView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so a match is an identity
     * check.
     */
    override fun isViewFromObject(v: View, obj: Any): Boolean {
        return v === obj
    }

}
