/*
 * Shows the details of one consultation request and lets the user hide or delete it. onCreate
 * takes the id from the launching Intent, wires the click handlers, subscribes to the view model's
 * two streams and only then asks for the detail, so both subscriptions exist before any request
 * goes out. Results of getDetail arrive on dataChange and fill the views from the first dataList
 * entry. Results of ChangeHidden arrive on dataChangeHeader and close the screen on success. Both
 * handlers read the same shared viewModel.result, and both check its code against "0000".
 */
package com.norrebex.norrebex.view.activity.consult

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelConsult
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.TouchImageView
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.google.gson.JsonObject

import rx.functions.Action1

class ConsultDetail : ActivityMaster() {
    /**
     * Null until onCreate runs; every later use goes through !!, so nothing here may touch it
     * before onCreate.
     */
    var viewModel: ViewModelConsult? = null
    var consult_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consult_detail)
        // This id is sent with getDetail and ChangeHidden and is forwarded unchanged to
        // ConsultBizList and ConsultMainActivity.
        consult_id = intent.getStringExtra("consult_id")
        viewModel = ViewModelConsult(this)
        initView()
        bindEvents()
        // The detail is requested last, after initView has set the listeners and bindEvents has
        // subscribed to the result streams.
        viewModel!!.getDetail(consult_id)
    }

    fun initView() {
        // Hide asks first in a dialog that can't be dismissed by tapping outside. Only "yes" calls
        // ChangeHidden with "N", and the outcome comes back on dataChangeHeader.
        findViewById<TextViewBold>(R.id.hideBtn).setOnClickListener {
            val alt_bld = AlertDialog.Builder(this@ConsultDetail)
            alt_bld.setTitle(getString(R.string.warning)).setMessage(getString(R.string.hidden_popup)).setCancelable(
                false
            )
                .setPositiveButton(getString(R.string.yes)) { dialog, id ->
                    viewModel!!.ChangeHidden(consult_id, "N")
                }.setNegativeButton(getString(R.string.cancel)) { dialog, id -> dialog.cancel() }
            val alert = alt_bld.create()
            alert.show()
        }
        findViewById<RelativeLayout>(R.id.bizViewCountLayout).setOnClickListener {
            // This reads the first dataList entry; before the detail has loaded, or when it was
            // refused, the tap does nothing.
            val model = viewModel!!.dataList.getOrNull(0) as? ModelConsult ?: return@setOnClickListener
            // biz_count is forwarded as the raw string from the model, not as a number.
            val intent = Intent(this@ConsultDetail, ConsultBizList::class.java)
            intent.putExtra("consult_id", consult_id)
            intent.putExtra("biz_count", model.biz_count)
            startActivity(intent)
        }
        // Same confirmation flow as hide, but the delete button sends "Y" to ChangeHidden. Its
        // result is handled by the same dataChangeHeader subscriber.
        findViewById<TextViewBold>(R.id.deleteBtn).setOnClickListener {
            val alt_bld = AlertDialog.Builder(this@ConsultDetail)
            alt_bld.setTitle(getString(R.string.warning)).setMessage(getString(R.string.are_yoy_sure_you_want)).setCancelable(
                false
            )
                .setPositiveButton(getString(R.string.delete_a)) { dialog, id ->
                    viewModel!!.ChangeHidden(consult_id, "Y")
                }.setNegativeButton(getString(R.string.cancel)) { dialog, id -> dialog.cancel() }
            val alert = alt_bld.create()
            alert.show()
        }
        // This opens ConsultMainActivity for the same id and finishes this screen, so going back
        // from there does not return here.
        findViewById<TextViewBold>(R.id.actionbar_right).setOnClickListener {
            val intent = Intent(this@ConsultDetail, ConsultMainActivity::class.java)
            intent.putExtra("consult_id", consult_id)
            startActivity(intent)
            finish()
        }
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener { finish() }
    }

    /**
     * Only the index goes in the Intent. It is the position of the image's URL in
     * UtilOb.transStringList, which the loop below fills in model.img order.
     */
    fun openImage(position: Int) {
        val intent = Intent(this@ConsultDetail, TouchImageView::class.java)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    fun bindEvents() {
        // bindToLifecycle ends the subscription with this activity's lifecycle. A false emission
        // is ignored.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle()).subscribe { aBoolean: Boolean ->
            if (aBoolean) {
                val result = viewModel!!.result as ModelNetworkMsg
                // Any exception in the fill, such as a failed cast or a missing JSON field, is
                // swallowed. The fill then stops silently, and views set before the failing step
                // keep their new values.
                try {
                    // Only code "0000" fills the views. Any other code leaves the screen as it
                    // was.
                    if (result.code == "0000") {
                        if (viewModel!!.dataList.size != 0) {
                            val model = viewModel!!.dataList[0] as ModelConsult
                            findViewById<TextViewRegular>(R.id.startDate).text = model.start_dt
                            findViewById<TextViewRegular>(R.id.expireDate).text =
                                getString(R.string.expiring) + " " + model.day_count + " " + getString(R.string.days)
                            // The number is shown as it arrives, and only "0" and "1" get the
                            // clinic_consult label. For example, "3" gives "3 " plus the clinics
                            // string.
                            if (model.biz_count == "0" || model.biz_count == "1")
                                findViewById<TextViewBold>(R.id.viewClinic).text = model.biz_count + " " + getString(R.string.clinic_consult)
                            else
                                findViewById<TextViewBold>(R.id.viewClinic).text = model.biz_count + " " + getString(R.string.clinics)

                            var category = ""
                            // The range 0..size()-1 becomes 0..-1 for an empty array, so the loop
                            // body never runs.
                            for (i in 0..model.category.size() - 1) {
                                category = category + (model.category[i] as JsonObject).get("name").asString + ", "
                            }
                            // This cuts the trailing ", ", so ["Nose", "Eyes"] becomes "Nose,
                            // Eyes". An empty category list stays "".
                            category = category.removeSuffix(", ")
                            findViewById<TextViewRegular>(R.id.categoryTextView).text = category
                            findViewById<TextViewRegular>(R.id.nameTextView).text = model.name
                            findViewById<TextViewRegular>(R.id.birthTextView).text = model.birth_year
                            findViewById<TextViewRegular>(R.id.nationalTextView).text = model.nationality
                            // Five spaces separate the locale and the number. makeStringColor
                            // receives the full string, the locale part and grey #9c9c9c.
                            var phoneFull = model.phone_locale + "     " + model.phone
                            findViewById<TextViewRegular>(R.id.phoneTextView).text = Util.makeStringColor(
                                SpannableString(phoneFull),
                                model.phone_locale,
                                Color.parseColor("#9c9c9c")
                            )
                            // The first Global.snsList entry whose det_cd equals model.sns_cd
                            // supplies ref_1 as the image URL for snsCdImg. When nothing matches,
                            // the image view is left untouched.
                            for (i in 0..Global.snsList.size - 1) {
                                val model_sns = Global.snsList[i] as ModelSns
                                if (model_sns.det_cd == model.sns_cd) {
                                    val imgview = findViewById<ImageView>(R.id.snsCdImg)
                                    Util.setUrlImg(this,imgview, model_sns.ref_1)
                                    break
                                }
                            }
                            findViewById<TextViewRegular>(R.id.messengerTextView).text = model.sns_id
                            var contactStr = ""
                            // Only "D", "M" and "P" map to labels. Any other contact_type shows an
                            // empty field.
                            if (model.contact_type == "D")
                                contactStr = "Phone, Messenger"
                            else if (model.contact_type == "M")
                                contactStr = "Messenger"
                            else if (model.contact_type == "P")
                                contactStr = "Phone"
                            findViewById<TextViewRegular>(R.id.preferredTextView).text = contactStr
                            var lanStr = ""
                            for (i in 0..model.lan.size() - 1) {
                                lanStr = lanStr + (model.lan[i] as JsonObject).get("name").asString + ", "
                            }
                            // Same cut as for category: ["English", "Korean"] gives "English,
                            // Korean". An empty lan list stays "".
                            lanStr = lanStr.removeSuffix(", ")
                            findViewById<TextViewRegular>(R.id.languageTextView).text = lanStr
                            findViewById<TextViewRegular>(R.id.expectationTextView).text = model.expectation
                            findViewById<TextViewRegular>(R.id.mindTextView).text = model.mind
                            findViewById<TextViewRegular>(R.id.questionTextView).text = model.question
                            // Clearing first stops a repeated dataChange emission from appending a
                            // second copy of the URLs. Every URL is then added, even one whose
                            // part or type matches no branch, so list positions stay equal to
                            // model.img indexes.
                            UtilOb.transStringList.clear()
                            for (i in 0..model.img.size() - 1) {
                                val img_part = (model.img[i] as JsonObject).get("part").asString
                                val img_type = (model.img[i] as JsonObject).get("img_type").asString
                                val img_url = (model.img[i] as JsonObject).get("img_url").asString
                                UtilOb.transStringList.add(img_url)
                                // Part "1" fills the face slots and part "2" the body slots.
                                // img_type "1" to "4" picks front, half side, side or other. For
                                // example, img = [{part 2, type 3}, {part 1, type 1}] makes
                                // bodySide open position 0 and faceFront open position 1. If two
                                // images share a part and type, the later one replaces the slot's
                                // picture and listener. The sections are only ever made visible
                                // here, never hidden again.
                                if (img_part == "1") {  //face
                                    findViewById<LinearLayout>(R.id.faceImgLayout).setVisibility(View.VISIBLE)
                                    findViewById<TextViewBold>(R.id.faceTv).setVisibility(View.VISIBLE)
                                    when (img_type) {
                                        "1" -> {
                                            val imgview = findViewById<ImageView>(R.id.faceFront)
                                            Util.setUrlImg(this,imgview, img_url)
                                            // The lambda captures this iteration's i, so a tap
                                            // opens the image at the same index in
                                            // transStringList.
                                            findViewById<ImageView>(R.id.faceFront).setOnClickListener { openImage(i) }
                                        }
                                        "2" -> {
                                            val imgview = findViewById<ImageView>(R.id.faceHalfSide)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.faceHalfSide).setOnClickListener { openImage(i) }
                                        }
                                        "3" -> {
                                            val imgview = findViewById<ImageView>(R.id.faceSide)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.faceSide).setOnClickListener { openImage(i) }
                                        }
                                        "4" -> {
                                            val imgview = findViewById<ImageView>(R.id.faceOther)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.faceOther).setOnClickListener { openImage(i) }
                                        }
                                    }
                                } else if (img_part == "2") {
                                    // The body section mirrors the face branch, using the same
                                    // type codes and the same index capture for taps.
                                    findViewById<LinearLayout>(R.id.bodyImgLayout).setVisibility(View.VISIBLE)
                                    findViewById<TextViewBold>(R.id.bodyTv).setVisibility(View.VISIBLE)
                                    when (img_type) {
                                        "1" -> {
                                            val imgview = findViewById<ImageView>(R.id.bodyFront)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.bodyFront).setOnClickListener { openImage(i) }
                                        }
                                        "2" ->{
                                            val imgview = findViewById<ImageView>(R.id.bodyHalfSide)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.bodyHalfSide).setOnClickListener { openImage(i) }
                                        }

                                        "3" ->{
                                            val imgview = findViewById<ImageView>(R.id.bodySide)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.bodySide).setOnClickListener { openImage(i) }
                                        }

                                        "4" ->{
                                            val imgview = findViewById<ImageView>(R.id.bodyOther)
                                            Util.setUrlImg(this,imgview, img_url)
                                            findViewById<ImageView>(R.id.bodyOther).setOnClickListener { openImage(i) }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        // A true value sets Global.isRefresh and then closes this screen. The !! means a null
        // emission throws inside the callback.
        viewModel!!.dataChangeHeader.asObservable().compose(bindToLifecycle()).subscribe(
            object : Action1<Boolean?> {
                override fun call(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        val result = viewModel!!.result as ModelNetworkMsg
                        // A refused or failed change keeps the request shown and says why.
                        if (result.code != "0000") {
                            Util.Toast(this@ConsultDetail, result.msg)
                            return
                        }
                        // The flag is set before finish, so it is already true when this screen
                        // closes after a successful hide or delete.
                        Global.isRefresh = true
                        finish()
                    }
                }
            })
    }
}
