/*
 * Runs a screen for writing a review. The user picks a business and optionally a member, a surgery
 * date, checked parts, a cost, text, and before and after photos, then posts it. Each picked photo
 * is loaded by Glide on its own thread, encoded with UtilImage and uploaded at once, and the
 * returned server path is stored back on its list item. On post, the fields are checked in order,
 * a loading dialog opens, and a background thread waits until every picked item has a path before
 * it builds the JSON for viewModel.writeReview. The result comes back through viewModel.dataChange
 * in bindEvents, and any failed upload goes through failUpload, which sets uploadFailed so the
 * waiting thread stops.
 */
package com.norrebex.norrebex.view.activity.review

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelBeautyTalkWriteImg
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.network.retro.NetRetrofit
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.UtilImage
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.view.dialog.DialogSurgeryPart
import com.norrebex.norrebex.viewmodel.ViewModelReviewWrite
import com.bumptech.glide.Glide
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Calendar

class ReviewWrite : ActivityMaster() {

    /**
     * Null until the first post that passes validation, which is why failUpload reaches it with a
     * safe call.
     */
    var loadingDialog : DialogLoading? = null
    var viewModel: ViewModelReviewWrite? = null
    // Set by a failed upload; a post waiting for the paths then ends.
    @Volatile var uploadFailed = false

    /**
     * One Calendar shared by the date label, the date picker and the post, so it always holds the
     * currently chosen surgery date, starting at today.
     */
    var c = Calendar.getInstance()
    /**
     * Holds the chosen date as year-month-day with no zero padding, set in initView and again on
     * each pick, and sent as surgery_dt.
     */
    var s_date = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_review_write)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                findViewById<RelativeLayout>(R.id.actionbar_layout).setBackgroundColor(this.getColor(R.color.defaultBackgroundGray))
                window.statusBarColor = this.getColor(R.color.defaultBackgroundGray)
            }
        }

        // The root model holds five separate ViewModelReviewWrite instances: the chosen business,
        // the chosen member, the category choices, and the before and after photo lists.
        viewModel = ViewModelReviewWrite(this)
        viewModel?.viewModelBiz = ViewModelReviewWrite(this)
        viewModel?.viewModelMember = ViewModelReviewWrite(this)

        viewModel!!.viewModelCategory = ViewModelReviewWrite(this)
        // The list returned by Util.copyArray, not Global.categoryList itself, loses its first
        // entry here and then serves as the part choices whose isCheck flags the part dialog sets.
        viewModel!!.viewModelCategory?.dataList = Util.copyArray(Global.categoryList,"category")
        viewModel!!.viewModelCategory?.dataList!!.removeAt(0)

        // 시술 전 Album
        viewModel!!.viewModelBefore = ViewModelReviewWrite(this)
        viewModel!!.viewModelBefore!!.let {
            // This typecode equals the request code that onActivityResult matches, so photos
            // returned for it are added to this list.
            it.typecode = Global.TYPE_ALBUM_BEFORE
            it.viewAdapter = AdapterDataListMaster(this, it, it.dataList, -1, R.layout.listitem_review_write_imageview)
            it.initItem()
        }

        // 시술 후 Album
        viewModel!!.viewModelAfter = ViewModelReviewWrite(this)
        viewModel!!.viewModelAfter!!.let {
            it.typecode = Global.TYPE_ALBUM_AFTER
            it.viewAdapter = AdapterDataListMaster(this, it, it.dataList, -1, R.layout.listitem_review_write_imageview)
            it.initItem()
        }

        // initView must run after the nested models above exist, since its adapters and listeners
        // reach them through !!.
        initView()
        bindEvents()
    }

    fun initView() {
        adjustSendEvent("view_review_write")

        findViewById<TextViewBold>(R.id.actionbar_title).Text(getString(R.string.write_review))

        findViewById<RecyclerView>(R.id.add_before).layoutManager = LinearLayoutManager(this)
        // This second assignment replaces the layout manager set on the line before, so the before
        // photos scroll in one horizontal row.
        findViewById<RecyclerView>(R.id.add_before).layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.add_before).context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.add_before).adapter = viewModel!!.viewModelBefore!!.viewAdapter

        findViewById<RecyclerView>(R.id.add_after).layoutManager = LinearLayoutManager(this)
        // As for the before list, the horizontal manager is the one in effect.
        findViewById<RecyclerView>(R.id.add_after).layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.add_after).context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.add_after).adapter = viewModel!!.viewModelAfter!!.viewAdapter

        findViewById<EditTextRegular>(R.id.text_biz).setOnClickListener {
            var dialog = DialogReviewWriteBiz(this, viewModel!!)
            dialog.setOnDismissListener {
                var biz_name = viewModel!!.viewModelBiz!!.selectBizName

                // A chosen business clears any chosen member, since the member dialog is opened
                // for the business name. An empty or null name puts the placeholder and the grey
                // border back.
                if (biz_name != null && biz_name.length != 0) {
                    findViewById<EditTextRegular>(R.id.text_biz).Text(biz_name)
                    findViewById<EditTextRegular>(R.id.text_biz).setBackgroundResource(R.drawable.border_radius_3f85de)
                    findViewById<LinearLayout>(R.id.layout_member).setBackgroundResource(R.drawable.border_radius_3f85de)
                    viewModel!!.viewModelMember!!.selectMemberId = -1
                    viewModel!!.viewModelMember!!.selectMemberName = ""
                    findViewById<TextView>(R.id.text_member).Text(this.getString(R.string.review_input_member))
                } else {
                    findViewById<EditTextRegular>(R.id.text_biz).Text(this.getString(R.string.review_input_biz))
                    findViewById<EditTextRegular>(R.id.text_biz).setBackgroundResource(R.drawable.border_radius_dcdcdc_6dp)
                }
            }
            dialog.show()

        }

        findViewById<TextView>(R.id.text_member).setOnClickListener {
            var biz_name = viewModel!!.viewModelBiz!!.selectBizName

            // The member dialog needs a business name first. Without one, only a toast is shown.
            if (biz_name != null && biz_name.length != 0) {
                var dialog = DialogReviewWriteMember(this, biz_name, viewModel!!)
                dialog.setOnDismissListener {
                    findViewById<TextView>(R.id.text_member).Text(viewModel!!.viewModelMember!!.selectMemberName)
                    // The delete button is shown each time the member dialog closes, whatever was
                    // picked.
                    findViewById<ImageView>(R.id.btn_doctor_delete).visibility = View.VISIBLE
                }
                dialog.show()
            } else {
                Toast.makeText(this, this.getString(R.string.err_select_hospital), Toast.LENGTH_SHORT).show()
            }


        }

        findViewById<ImageView>(R.id.btn_doctor_delete).setOnClickListener {
            // Clearing sets the member id back to -1, the value that makes the post send
            // member_name instead of member_ids.
            viewModel!!.viewModelMember!!.selectMemberId = -1
            viewModel!!.viewModelMember!!.selectMemberName = ""
            findViewById<TextView>(R.id.text_member).Text(this.getString(R.string.review_input_member))
        }


        // Calendar.MONTH counts from 0, hence the +1. With month index 2 and day 5, the label gets
        // month 3 and s_date ends in 3-5.
        var month = c.get(Calendar.MONTH) + 1
        var year = c.get(Calendar.YEAR)
        var day = c.get(Calendar.DAY_OF_MONTH)
        var dateText = Util.getMonthText(this, month)+" "+day+". "+year
        findViewById<EditTextRegular>(R.id.text_date).Text(dateText)
        s_date = ""+(c.get(Calendar.YEAR))+"-"+(c.get(Calendar.MONTH)+1)+"-"+(c.get(Calendar.DAY_OF_MONTH))

        findViewById<EditTextRegular>(R.id.text_date).setOnClickListener {
            // The picker also gives a zero-based month. Writing it into c makes the post use the
            // picked date, and both the label and s_date are rebuilt from it.
            val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                c.set(year, month, dayOfMonth)
                var text = Util.getMonthText(this, month+1)+" "+dayOfMonth+". "+year
                findViewById<EditTextRegular>(R.id.text_date).Text(text)
                s_date = ""+(c.get(Calendar.YEAR))+"-"+(c.get(Calendar.MONTH)+1)+"-"+(c.get(Calendar.DAY_OF_MONTH))
            }

            // The picker opens at the date now in c, so it reopens at the last pick rather than
            // today.
            val dateDialogPopup = DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
            dateDialogPopup.show()
        }

        findViewById<EditTextRegular>(R.id.text_part).setOnClickListener {
            var dialog = DialogSurgeryPart(this, viewModel!!)
            dialog.setOnDismissListener {
                // The label joins the names of checked categories with a comma and a space, for
                // example "A, B". The post sends codes instead.
                var text = ""
                for (item in viewModel!!.viewModelCategory!!.dataList) {
                    var category = item as ModelCatetory
                    if (category.isCheck){
                        if (text != "") {
                            text += ", "
                        }
                        text += category.name
                    }
                }

                if (text.length > 0) {
                    findViewById<EditTextRegular>(R.id.text_part).Text(text)
                    findViewById<EditTextRegular>(R.id.text_part).setBackgroundResource(R.drawable.border_radius_3f85de)
                } else {
                    findViewById<EditTextRegular>(R.id.text_part).Text(this@ReviewWrite.getString(R.string.review_input_part))
                    findViewById<EditTextRegular>(R.id.text_part).setBackgroundResource(R.drawable.border_radius_dcdcdc_6dp)
                }
            }
            dialog.show()
        }

        // activeCost lives in this closure and stops the blue border being set again on every
        // keystroke. It is cleared only when the field becomes empty.
        var activeCost = false
        findViewById<EditText>(R.id.edit_cost).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    if (activeCost) {
                        return;
                    }

                    activeCost = true
                    findViewById<LinearLayout>(R.id.layout_cost).setBackgroundResource(R.drawable.border_radius_3f85de)
                } else {
                    activeCost = false
                    findViewById<LinearLayout>(R.id.layout_cost).setBackgroundResource(R.drawable.border_radius_dcdcdc_6dp)
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int,before: Int,count: Int) {}
        })

        // The cost code is shown here and read back from this view at post time as cost_cd.
        findViewById<TextView>(R.id.text_cost_cd).Text(Util.getCostCode(this))

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.actionbar_post).setOnClickListener {

            // These values are read on the main thread before the background thread starts, so
            // later edits to the form do not change this post.
            var biz_id = viewModel!!.viewModelBiz!!.selectBizId
            var biz_name = viewModel!!.viewModelBiz!!.selectBizName
            var member_id = viewModel!!.viewModelMember!!.selectMemberId
            var member_name = viewModel!!.viewModelMember!!.selectMemberName

            Util.Log("BKY", ""+viewModel!!.viewModelBiz!!.dataList.size+"/ biz_id : "+biz_id)

            var category = ""
            // Codes of checked categories are joined with commas and no spaces, so codes a and b
            // give "a,b". An empty string means nothing is checked.
            for (item in viewModel!!.viewModelCategory!!.dataList) {
                var cate = item as ModelCatetory

                if (cate.isCheck) {
                    if (category != "") {
                        category += ","
                    }
                    category += cate.code
                }
            }

            // Built from c in the same format as s_date, so date and surgery_dt carry the same
            // value.
            var date = ""+(c.get(Calendar.YEAR))+"-"+(c.get(Calendar.MONTH)+1)+"-"+(c.get(Calendar.DAY_OF_MONTH))
            var content = findViewById<EditTextRegular>(R.id.content).text.toString()
            var cost = findViewById<EditText>(R.id.edit_cost).text.toString()
            var cost_cd = findViewById<TextView>(R.id.text_cost_cd).text.toString()

            var images_before = ""
            var images_after = ""
            var tags = ""
            var tagList = ArrayList<String>()
            // Whatever Util.getTagList returns for the content is joined with commas into tags,
            // which is empty when the list is empty.
            tagList = Util.getTagList(content, tagList)
            for (item in tagList) {
                if (tags != "") {
                    tags+=","
                }
                tags+=item
            }

            // Checks run in this order and only the first failure is shown as a toast. Nothing is
            // sent in that case.
            if (viewModel!!.viewModelBiz!!.selectBizName == "") {
                Util.Toast(this, getString(R.string.err_select_hospital))
            } else if (category.length == 0) {
                Util.Toast(this, getString(R.string.err_input_category))
            } else if (content.length == 0) {
                Util.Toast(this, getString(R.string.err_input_content))
            } else if (viewModel!!.viewModelBefore!!.dataList.size == 1) {
                Util.Toast(this, getString(R.string.err_select_before))
            } else if (viewModel!!.viewModelAfter!!.dataList.size == 1) {
                Util.Toast(this, getString(R.string.err_select_after))
            } else {
                // The dialog stays up until dataChange emits true in bindEvents, or an upload
                // fails (failUpload).
                loadingDialog = DialogLoading(this)
                loadingDialog!!.show()
                // Cleared here so that a failure from an earlier attempt does not end this post at
                // once.
                uploadFailed = false

                // Waits until every selected image has its uploaded server path, then posts the review
                Thread {
                    // Each picked image is polled every 300 ms until its upload callback in
                    // onActivityResult fills in the server path, or until an upload fails. The paths
                    // are then joined with commas in list order. This runs off the main thread
                    // because it blocks.
                    for (i in 0 until viewModel!!.viewModelBefore!!.dataList.size - 1) {
                        while (true) {
                            if (uploadFailed) return@Thread
                            var path = (viewModel!!.viewModelBefore!!.dataList[i] as ModelBeautyTalkWriteImg).path
                            if (path != null && path.length != 0) {
                                if (images_before != "") {
                                    images_before += ","
                                }
                                images_before += path
                                break
                            }
                            Thread.sleep(300)
                        }
                    }

                    // The after list is handled only when every before path has arrived, and its
                    // last entry is skipped in the same way.
                    for (i in 0 until viewModel!!.viewModelAfter!!.dataList.size - 1) {
                        while (true) {
                            if (uploadFailed) return@Thread
                            var path = (viewModel!!.viewModelAfter!!.dataList[i] as ModelBeautyTalkWriteImg).path
                            if (path != null && path.length != 0) {
                                if (images_after != "") {
                                    images_after += ","
                                }
                                images_after += path
                                break
                            }
                            Thread.sleep(300)
                        }
                    }

                    var params = JsonObject()
                    params.addProperty("type", Global.TYPE_REVIEW_REVIEW)

                    // An empty or null business id sends the typed name as biz_name. Otherwise the
                    // id goes as biz_ids.
                    if (biz_id == null || biz_id.length == 0) {
                        params.addProperty("biz_name", biz_name)
                    } else {
                        params.addProperty("biz_ids", biz_id)
                    }

                    // A member id of -1 means no member was picked from the dialog, so the name
                    // field is sent instead of member_ids.
                    if (member_id == -1) {
                        params.addProperty("member_name", member_name)
                    } else {
                        params.addProperty("member_ids", member_id.toString())
                    }

                    params.addProperty("parts", category)
                    params.addProperty("date", date)
                    params.addProperty("msg", content)
                    params.addProperty("img_urls_before", images_before)
                    params.addProperty("img_urls_after", images_after)
                    params.addProperty("tags", tags)
                    params.addProperty("cost", cost)
                    params.addProperty("cost_cd", cost_cd)
                    params.addProperty("surgery_dt", s_date)
                    // Called from the background thread. The result is not returned here but
                    // reaches bindEvents through dataChange.
                    viewModel!!.writeReview(params)

                }.start()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Global.TYPE_ALBUM_BEFORE) {
            if (resultCode == Activity.RESULT_OK) {
                // Each path in the intent_path list becomes a new item. An empty list gives an
                // empty range and adds nothing.
                var paths = data!!.getStringArrayListExtra("intent_path")

                for (index in 0..paths.size - 1) {
                    var path = (paths[index] as Uri).toString()

                    // New picks are inserted from position 0 in the order they were picked, so the
                    // trailing entry stays last. The background thread below writes the bitmap and
                    // the path back to this same item, wherever later picks move it.
                    val item = ModelBeautyTalkWriteImg(0, path, null)
                    // Picks A and B added to a list holding X and the trailing entry give A, B, X
                    // and then the trailing entry.
                    viewModel!!.viewModelBefore!!.dataList.add(index, item)

                    Thread {
                        // Glide's get() blocks until the bitmap is decoded, which is why this runs
                        // on its own thread. into(1000, 1000) sets the requested target size. A
                        // picture that fails to load leaves as a failed upload does.
                        var bitmap : Bitmap = try {
                            Glide.with(this)
                                .asBitmap()
                                .load(path)
                                .into(1000,1000)
                                .get()
                        } catch (e: Exception) {
                            runOnUiThread { failUpload(viewModel!!.viewModelBefore!!, item) }
                            return@Thread
                        }

                        // The bitmap is stored on the item before the upload starts, so it is set
                        // while path is still empty.
                        item.bitmap = bitmap

                        val base64String = UtilImage.bitmapToBase64String(bitmap)

                        // The image goes to the server as a Base64 string in the JSON body,
                        // together with Global.CONNECT_SERVER.
                        val params = JsonObject()
                        params.addProperty("base64String", base64String)
                        params.addProperty("server", Global.CONNECT_SERVER)

                        var call = NetRetrofit.connect().uploadImg(params)

                        // enqueue returns at once and the callbacks come later. Retrofit on
                        // Android delivers them on the main thread, so failUpload is called
                        // directly here but through runOnUiThread in the catch above.
                        call.enqueue(object : Callback<JsonObject> {
                            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                                var path = ""
                                // The path strings from every element of "data" are concatenated
                                // with no separator. With a single element, the result is just
                                // that path. An error status leaves no body.
                                val body = response?.body()
                                if (body == null) {
                                    failUpload(viewModel!!.viewModelBefore!!, item)
                                    return
                                }
                                var array = body.getAsJsonArray("data")
                                array.forEach {
                                    path += it.asJsonObject.get("path").asString
                                }

                                // A non-empty path is what the polling loop in the post click
                                // waits for before it moves to the next item.
                                item.path = path


                            }
                            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                                Log.e("BKY", "err.. "+t+" / ")
                                failUpload(viewModel!!.viewModelBefore!!, item)
                            }
                        })

                    }.start()
                }
                // Called once after all inserts. The decode and upload threads may still be
                // running when the list is redrawn.
                viewModel!!.viewModelBefore!!.viewAdapter!!.notifyDataSetChanged()
            }
        } else if(requestCode == Global.TYPE_ALBUM_AFTER) {
            if (resultCode == Activity.RESULT_OK) {
                // Same flow as for the before photos, but the items go into the after list.
                var paths = data!!.getStringArrayListExtra("intent_path")

                for (index in 0..paths.size - 1) {
                    var path = (paths[index] as Uri).toString()
                    val item = ModelBeautyTalkWriteImg(0, path, null)
                    // Inserted from position 0 in pick order, so the trailing entry of the after
                    // list stays last.
                    viewModel!!.viewModelAfter!!.dataList.add(index, item)

                    Thread {
                        var bitmap : Bitmap = try {
                            Glide.with(this)
                                .asBitmap()
                                .load(path)
                                .into(1000,1000)
                                .get()
                        } catch (e: Exception) {
                            runOnUiThread { failUpload(viewModel!!.viewModelAfter!!, item) }
                            return@Thread
                        }

                        item.bitmap = bitmap

                        // The same Base64 encoding and request body as for the before photos.
                        var base64String = UtilImage.bitmapToBase64String(bitmap)

                        var params = JsonObject()
                        params.addProperty("base64String", base64String)
                        params.addProperty("server", Global.CONNECT_SERVER)

                        var call = NetRetrofit.connect().uploadImg(params)

                        call.enqueue(object : Callback<JsonObject> {
                            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                                var path = ""
                                val body = response?.body()
                                if (body == null) {
                                    failUpload(viewModel!!.viewModelAfter!!, item)
                                    return
                                }
                                // Paths from each element of data are concatenated with no
                                // separator, as for the before photos.
                                var array = body.getAsJsonArray("data")
                                array.forEach {
                                    path += it.asJsonObject.get("path").asString
                                }
                                // Insert server file path
                                item.path = path
                            }
                            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                                Log.e("BKY", "err.. "+t+" / ")
                                // A failed request drops the item from the after list and ends any
                                // post that is waiting.
                                failUpload(viewModel!!.viewModelAfter!!, item)
                            }
                        })
                    }.start()
                }
                // One redraw for all inserted items, before their uploads finish.
                viewModel!!.viewModelAfter!!.viewAdapter!!.notifyDataSetChanged()
            }
        }
    }

    // A photo whose upload failed leaves its list, as before it was picked. A post waiting for it
    // ends, and the user is told.
    fun failUpload(list: ViewModelReviewWrite, item: ModelBeautyTalkWriteImg) {
        // Set first so that a waiting post thread sees it on its next 300 ms check and returns
        // without posting.
        uploadFailed = true
        // Removed by identity, so another item with equal fields stays in the list. If the item is
        // already gone, nothing is removed.
        list.dataList.removeAll { it === item }
        list.viewAdapter!!.notifyDataSetChanged()
        // The dialog may not exist if no post is in progress, hence the safe call.
        loadingDialog?.dismiss()
        Toast.makeText(this, getString(R.string.err_network), Toast.LENGTH_SHORT).show()
    }

    fun bindEvents() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, so emissions after
        // it ends are not handled.
        viewModel!!.dataChange.asObservable()
                .compose(bindToLifecycle())
                .subscribe({
                    // Only a true emission is handled. The screen closes only when the result code
                    // is "0000". On any other code the dialog is dismissed, the message is shown
                    // and the form stays open.
                    if (it!!){
                        // The dialog was shown by the post click before the background thread
                        // called writeReview.
                        loadingDialog!!.dismiss()

                        var result = viewModel!!.result as ModelNetworkMsg
                        // The submit event is sent for every true emission, whether the code is
                        // "0000" or not.
                        adjustSendEvent("user_review_submit")
                        if (result.code == "0000") {
                            finish()
                            // The shared UtilOb.beautyTalkWrite flag is set to true only after a
                            // "0000" result, right after finish is called.
                            UtilOb.beautyTalkWrite.set(true)
                        } else {
                            Util.Toast(this, result.msg)
                        }
                    }
                })
    }
}
