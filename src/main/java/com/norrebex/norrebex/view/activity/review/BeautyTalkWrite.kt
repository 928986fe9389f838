/*
 * Lets a user compose a talk post with a subject, a body and up to ten photos, and submits it
 * through ViewModelReviewWrite. Each picture returned from the FishBun album gets a list entry and
 * its own thread. That thread decodes the picture with Glide, base64-encodes it, uploads it and
 * stores the returned server path on the entry. Posting validates the fields and shows a loading
 * dialog. It writes at once, or, with photos, waits on a background thread until every entry has a
 * path, then joins those paths into a comma-separated image tag. The dataChange stream closes the
 * dialog and the screen on success, while failUpload, through the volatile uploadFailed flag, ends
 * a waiting post.
 */
package com.norrebex.norrebex.view.activity.review

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.network.retro.NetRetrofit
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilImage
import com.norrebex.norrebex.util.customview.edittext.EditTextBold
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.functions.Action1

/**
 * The view model is created in onCreate and read with !! everywhere after, so no member here may
 * run before onCreate.
 */
class BeautyTalkWrite : ActivityMaster() {
    var viewModel : ViewModelReviewWrite?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beautytalk_write)
        // Context.getColor exists from API 23, so the gray action bar and status bar apply only on
        // M and above; older devices keep the layout's own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<RelativeLayout>(R.id.actionbar_layout)
                        .setBackgroundColor(this@BeautyTalkWrite.getColor(R.color.defaultBackgroundGray))

                window.statusBarColor = this@BeautyTalkWrite.getColor(R.color.defaultBackgroundGray)
            }
        }

        // typecode also serves as the album request code, which onActivityResult matches to
        // recognise the returning picker.
        viewModel = ViewModelReviewWrite(this@BeautyTalkWrite)
        viewModel!!.typecode = Global.TYPE_ALBUM_TALK
        // The adapter draws viewModel.dataList, the same list that album results append to and
        // failUpload removes from, so every change to it needs a notify call.
        viewModel!!.viewAdapter = AdapterDataListMaster(this@BeautyTalkWrite, viewModel, viewModel!!.dataList ,
                -1,
                R.layout.listitem_beauty_write_imageview)
        initView()
        bindEvents()
    }

    fun initView() {
        adjustSendEvent("view_talk_write")
        findViewById<TextViewBold>(R.id.actionbar_title).text = ""
        findViewById<RecyclerView>(R.id.list_img).layoutManager = LinearLayoutManager(this@BeautyTalkWrite)
        findViewById<RecyclerView>(R.id.list_img).adapter = viewModel!!.viewAdapter


        findViewById<LinearLayout>(R.id.btn_addphoto).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                // Photos are capped at ten in total: with 7 already picked the album allows 3
                // more, and with 10 maxCount is 0, so a toast is shown instead of the album.
                val maxCount = 10 - viewModel!!.dataList.size
                if (maxCount <= 0) {
                    Util.Toast(this@BeautyTalkWrite, getString(R.string.max_image_count))
                    return
                }

                FishBun.with(this@BeautyTalkWrite).setImageAdapter(GlideAdapter())
                        .setRequestCode(viewModel!!.typecode)
                        .setMaxCount(maxCount)
                        .startAlbum()
            }
        })


        val actionbarTitle = findViewById<TextViewBold>(R.id.actionbar_title)
        Text(actionbarTitle, getString(R.string.new_post))

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                this@BeautyTalkWrite.finish()
            }
        })

        findViewById<LinearLayout>(R.id.actionbar_post).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                var subject = findViewById<EditTextBold>(R.id.edit_subject).text.toString()
                var content = findViewById<EditTextRegular>(R.id.content).text.toString()

                var tag = ""
                // Tags are pulled from the body text and joined with commas, so ["a","b"] gives
                // "a,b"; when no tag is found, tag stays an empty string.
                val tagList = Util.getTagList(content, ArrayList<String> ())
                for(item in tagList) {
                    if (tag != "")
                        tag += ","
                    tag += item
                }
                // Checks run in the order empty subject, subject over 255 characters, empty
                // content; the first failure shows its toast and nothing is sent.
                if (subject.length == 0) {
                    Util.Toast(this@BeautyTalkWrite, getString(R.string.err_input_talk_subject))
                    return
                }
                if (subject.length > 255) {
                    Util.Toast(this@BeautyTalkWrite, getString(R.string.err_input_talk_subject_max))
                    return
                }
                if (content.length == 0) {
                    Util.Toast(this@BeautyTalkWrite, getString(R.string.err_input_talk_content))
                    return
                }
                // Dismissed in bindEvents when dataChange reports success, or when an upload fails
                // (failUpload).
                loadingDialog = DialogLoading(this@BeautyTalkWrite)
                loadingDialog!!.show()

                // With no photos the post is written at once with an empty image tag.
                if (viewModel!!.dataList.size == 0) {
                    viewModel!!.writeBoard(Global.TYPE_REVIEW_BOARD, subject, content, tag, "")
                } else {
                    var imgTag = ""
                    // Cleared here so a failure from an earlier attempt does not cancel this one.
                    uploadFailed = false

                    // The wait runs off the main thread because it sleeps; writeBoard is therefore
                    // called from this background thread.
                    Thread(object:Runnable {
                        override fun run() {
                            // Entries are read in list order, so imgTag follows the order shown,
                            // such as "p1,p2"; one entry's path may itself hold several
                            // comma-joined server paths.
                            for(i in 0..(viewModel!!.dataList.size-1)) {
                                if (uploadFailed) return
                                if(imgTag != "")
                                    imgTag += ","

                                val listItem: ModelBeautyTalkWriteImg = viewModel!!.dataList[i] as ModelBeautyTalkWriteImg
                                // Wait until the image has been encoded and its upload path is known
                                while((listItem.base64 == "") || (listItem.path == "")) {
                                    // Polls every 300 ms until the upload callback has stored a
                                    // non-empty path for this item; a failed upload ends the post.
                                    if (uploadFailed) return
                                    Thread.sleep(300)
                                }

                                imgTag += listItem.path
                            }

                            viewModel!!.writeBoard(Global.TYPE_REVIEW_BOARD, subject, content, tag, imgTag)
                        }
                    }).start()

                }
            }
        })

    }


    fun bindEvents() {
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle())
                .subscribe(object:Action1<Boolean>{
                    override fun call(item: Boolean?) {
                        // Only a true emission acts; item!! throws if a null is ever emitted.
                        if (item!!) {
                            adjustSendEvent("user_talk_submit")
                            // Assumes the post button has already created the dialog.
                            loadingDialog!!.dismiss()
                            val result = viewModel!!.result as ModelNetworkMsg
                            // A refused or failed post keeps the form open and says why.
                            if (result.code != "0000") {
                                Util.Toast(this@BeautyTalkWrite, result.msg)
                                return
                            }
                            // finish only schedules the close, so the flag below is still set
                            // afterwards.
                            this@BeautyTalkWrite.finish()
                            UtilOb.beautyTalkWrite.set(true)
                        }
                    }
                })
    }

    /**
     * A new dialog is made on each post tap; it stays null until the first tap, which is why
     * failUpload dismisses it with a safe call.
     */
    var loadingDialog: DialogLoading? = null
    // Set by a failed upload; a post waiting for the paths then ends.
    @Volatile var uploadFailed = false

    // A photo whose upload failed leaves the list, as before it was picked. A post waiting for it
    // ends, and the user is told.
    fun failUpload(item: ModelBeautyTalkWriteImg) {
        // Set before the removal so a waiting post thread sees it on its next check and returns
        // instead of polling an entry that has left the list.
        uploadFailed = true
        // Identity comparison removes exactly this entry, even if another entry holds equal data.
        viewModel!!.dataList.removeAll { it === item }
        viewModel!!.viewAdapter!!.notifyDataSetChanged()
        loadingDialog?.dismiss()
        Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Global.TYPE_ALBUM_TALK -> {
                if (resultCode == Activity.RESULT_OK) {
                    // FishBun returns the chosen images under "intent_path" as Uri values, which
                    // are turned into strings below.
                    val paths = data!!.getStringArrayListExtra("intent_path")
                    // New items are appended after the images already chosen. Each thread keeps
                    // its own item so its bitmap, base64 and path land on it, wherever a deletion
                    // moves it.
                    val start = viewModel!!.dataList.size
                    for (i in 0..paths.size-1) {
                        val index = start + i
                        val path = (paths[i] as Uri).toString()
                        val item = ModelBeautyTalkWriteImg(0, path, null)
                        // index equals the current list size on every pass, so each add appends.
                        viewModel!!.dataList.add(index, item)
                        Thread(object:Runnable{
                            override fun run() {
                                // Glide's get() blocks until the bitmap is decoded, which is why
                                // this runs on its own thread; the target size is 1000 by 1000.
                                // A picture that fails to load leaves as a failed upload does.
                                val bitmap= try {
                                    Glide.with(this@BeautyTalkWrite).asBitmap().load(path)
                                        .into(1000, 1000).get()
                                } catch (e: Exception) {
                                    runOnUiThread { failUpload(item) }
                                    return
                                }

                                // The bitmap is stored for display, but the adapter is not
                                // notified from this thread.
                                item.bitmap = bitmap

                                // base64 is set before the upload starts; the waiting post needs
                                // both base64 and path filled.
                                val base64 = UtilImage.bitmapToBase64String(bitmap)
                                item.base64 = base64

                                val param = JsonObject()
                                param.addProperty("base64String", base64)
                                // enqueue returns at once, so this thread ends and the result
                                // arrives later in the callback.
                                NetRetrofit.connect().uploadImg(param).enqueue(object : Callback<JsonObject> {
                                    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                                        // An error status leaves no body.
                                        val res = response?.body()
                                        if (res == null) {
                                            failUpload(item)
                                            return
                                        }
                                        // The response's data array holds objects with a path,
                                        // joined with commas, so [{path:"a"},{path:"b"}] gives
                                        // "a,b"; inside the loop item names the JSON element, and
                                        // after it item is again the list entry.
                                        var path = ""
                                        for (item in res.getAsJsonArray("data")) {
                                            if (path != "")
                                                path += ","
                                            val item = item.asJsonObject
                                            path += item.get("path").asString
                                        }
                                        // Storing a non-empty path is what lets the post thread's
                                        // polling loop move past this entry.
                                        item.path = path
                                    }
                                    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                                        // Logs the error under the tag "BKY" before the entry is
                                        // dropped and the user is told.
                                        Log.e("BKY", "err.. ${t} / ")
                                        failUpload(item)
                                    }
                                })
                            }
                        }).start()
                    }
                    // One notify runs after all entries are added, while their threads may still
                    // be decoding and uploading.
                    viewModel!!.viewAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }


    internal fun addAttachedPhoto(imagePath: String) {

    }
}
