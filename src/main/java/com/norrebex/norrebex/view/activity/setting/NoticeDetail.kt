/*
 * Shows one notice or FAQ entry that the previous screen left in UtilOb.trans, filling title,
 * date, body text and a column of images. An entry with no created_at is shown as FAQ with its
 * date hidden. Each image URL starts its own AsyncTask: the background step loads the bitmap
 * through Glide and cuts it into strips, and onPostExecute appends one ImageView per strip to
 * layout_img on the UI thread.
 */
package com.norrebex.norrebex.view.activity.setting

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNotice
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_notice_detail.*

class NoticeDetail : ActivityMaster() {
    var viewModel: ViewModelMain? = null
    var layoutManager: LinearLayoutManager? = null
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var pastVisiblesItems: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_detail)
        initView()
        bindEvents()
    }

    fun initView() {
        actionbar_left.setOnClickListener { finish() }
        // UtilOb.trans must hold a ModelNotice when this screen opens; any other value fails this
        // cast.
        val item = UtilOb.trans as ModelNotice
        text_title.Text(item.subject)
        if(item.created_at == null) {
            actionbar_title.Text(getString(R.string.faq))
            text_date.visibility = View.GONE
        }else {
            actionbar_title.Text(getString(R.string.notice))
            text_date.Text(item.created_at)
        }
        text_content.Text(item.content)
        if(item.img != null && item.img!!.size() > 0) {
            // Sets a 32-bit RGBA window format before the bitmaps are shown.
            window.setFormat(PixelFormat.RGBA_8888);
            for (img in item.img!!) {
                object : AsyncTask<Void, Void, Any>() {
                    override fun doInBackground(vararg params: Void?): Any {
                        // get() blocks until the bitmap is loaded, which is why this runs in
                        // doInBackground. An image that fails to load is skipped.
                        val list = ArrayList<Bitmap>()
                        val image = try {
                            // Each array element must be an object with an img_url string; a
                            // missing key or a failed load ends up in the catch.
                            Glide.with(this@NoticeDetail as Activity).asBitmap().load(img.asJsonObject.get("img_url").asString).into(1000, 1000).get()
                        } catch (e: Exception) {
                            // An empty list makes onPostExecute add nothing for this image.
                            return list
                        }
                        // Tall images are cut into strips of at most 1000 px
                        if (image.height > 1000) {
                            // loop counts full 1000 px strips and one extra pass takes the rest: a
                            // 2500 px image gives strips at y 0, 1000 and 2000 with heights 1000,
                            // 1000 and 500. At 2000 px the last pass has height 0 and is skipped.
                            val loop = image.height / 1000
                            for (j in 1..loop + 1) {
                                var height: Int = 1000
                                if (j == loop + 1) {
                                    height = image.height - (loop * 1000)
                                }
                                if (height > 0) {
                                    list.add(Bitmap.createBitmap(image, 0, (j - 1) * 1000, image.width, height))
                                }
                            }
                        } else {
                            list.add(image)
                        }
                        return list
                    }

                    override fun onPostExecute(result: Any?) {
                        // Runs on the UI thread; strips are added top to bottom, and images are
                        // appended in the order their tasks finish.
                        for (bitmap in (result as ArrayList<Bitmap>)) {
                            val imageView = ImageView(this@NoticeDetail)
                            imageView.adjustViewBounds = true
                            imageView.setImageBitmap(bitmap)
                            layout_img.addView(imageView)
                        }
                    }
                }.execute()
            }
        }
    }

    // Has no subscriptions; this screen is built once from the passed item.
    fun bindEvents() {

    }
}
