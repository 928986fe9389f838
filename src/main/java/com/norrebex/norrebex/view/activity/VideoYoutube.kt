/*
 * Plays a YouTube video given by the "code" extra. Below the player it shows the images of the
 * ModelVideo taken from UtilOb.getTrans, then a list of related events. Each image is fetched
 * through Glide on its own AsyncTask, cut into strips at most 1000px tall and appended as
 * ImageViews to content_imgs. The tasks are kept so onDestroy can cancel them. Events arrive as
 * JSON, are parsed by Gson into ModelExplore and are shown through AdapterDataListMaster in a
 * RecyclerView. onCreate must set code and item before initView, which reads both.
 */
package com.norrebex.norrebex.view.activity

import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelVideo
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.gson.GsonBuilder

class VideoYoutube : YouTubeBaseActivity() {

    /**
     * Video id passed to loadVideo once the player has initialized.
     */
    var code: String = ""
    /**
     * Set only on successful initialization; stays null if the player fails to start.
     */
    var player: YouTubePlayer? = null

    var item: ModelVideo? = null
    var viewModel: ViewModelExplore? = null
    var layoutManager: LinearLayoutManager? = null

    var pastVisiblesItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0

    // The image tasks, cancelled when the screen goes away.
    val tasks = ArrayList<AsyncTask<Void, Void, Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_youtube)

        code = intent.getStringExtra("code")
        // The shared object must be a ModelVideo, or this cast throws.
        item = UtilOb.getTrans() as ModelVideo
        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.main_videos_c))
        initView()
    }

    fun initView(){
        Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"))
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<YouTubePlayerView>(R.id.youtubeView).initialize("YOUR_YOUTUBE_API_KEY", object : YouTubePlayer.OnInitializedListener{
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
                player = youTubePlayer
                // The listener runs after initialize has been called, so code must already hold
                // the id by then.
                youTubePlayer!!.loadVideo(code)
            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider?, youTubeInitializationResult: YouTubeInitializationResult?) {
            }
        })

        if (item!!.img.size() > 0){
            // Switches the window to 32-bit RGBA, and only when there are images to show.
            getWindow().setFormat(PixelFormat.RGBA_8888)
            for (img in item!!.img){
                tasks.add(object : AsyncTask<Void, Void, Any>() {
                    override fun doInBackground(vararg params: Void): Any? {
                        try {
                            // The target size is 60% of the display width, used for both
                            // dimensions. For example, a 1080px display gives 648x648. The
                            // blocking get() is why this runs in doInBackground.
                            val displayWidth = Global.display?.width?.toDouble()
                            val width = (displayWidth!! * 0.6).toInt()
                            val bitmap = Glide.with(this@VideoYoutube).asBitmap().load(img.getAsJsonObject().get("img_url").getAsString()).into(width, width).get()
                            val bitmaps = ArrayList<Bitmap>()

                            // Tall images are cut into slices of at most 1000px height
                            if (bitmap.height > 1000){
                                // Example: a 2500px bitmap gives count 3, with slices at y 0, 1000
                                // and 2000 of heights 1000, 1000 and 500.
                                val count = bitmap.height / 1000 + 1
                                for (i in 1..count){
                                    val y = (i - 1) * 1000
                                    val height = if (i == count){
                                        bitmap.height - (count - 1) * 1000
                                    }else{
                                        1000
                                    }
                                    // A height that is an exact multiple of 1000 leaves an empty last slice.
                                    if (height > 0) bitmaps.add(Bitmap.createBitmap(bitmap, 0, y, bitmap.width, height))
                                }
                            }else{
                                bitmaps.add(bitmap)
                            }
                            return bitmaps
                        } catch (e: Throwable) {
                            // A failed load skips the image: onPostExecute adds nothing for it.
                            return ArrayList<Bitmap>()
                        }
                    }

                    // Runs on the main thread, so the views can be added here. execute() uses
                    // AsyncTask's default serial executor, so images append in the order of
                    // item.img.
                    override fun onPostExecute(result: Any) {
                        // The cast holds because doInBackground returns an ArrayList of bitmaps on
                        // both its success and failure paths.
                        val bitmaps = result as ArrayList<Bitmap>
                        for (bitmap in bitmaps){
                            val imageView = ImageView(this@VideoYoutube)
                            imageView.adjustViewBounds = true
                            imageView.setImageBitmap(bitmap)
                            findViewById<LinearLayout>(R.id.content_imgs).addView(imageView)
                        }
                    }
                }.execute())
            }
        }

        viewModel = ViewModelExplore(this)
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel!!, viewModel!!.dataList, -1, -1)
        // Date fields in the event JSON must match this pattern for Gson to parse them.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
        // This loop variable shadows the item field: here it is each raw JSON element of the event
        // list, not the ModelVideo.
        for (item in item!!.event){
            viewModel!!.dataList.add(gson.fromJson(item, ModelExplore::class.java))

        }

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_event).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.list_event).adapter = viewModel!!.viewAdapter
        // The rows were added before the adapter was attached, so the list is refreshed once here.
        findViewById<RecyclerView>(R.id.list_event).adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the image views that hold the decoded bitmaps when the activity goes away, and
        // the tasks that would add more.
        for (task in tasks) task.cancel(true)
        findViewById<LinearLayout>(R.id.content_imgs).removeAllViews()
    }
}
