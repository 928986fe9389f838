/*
 * Lets a user fill in and submit a consultation request, or edit a saved one when the intent
 * carries a consult_id extra. onCreate builds the view model, then initView lays out a
 * three-column category grid and wires every control, then bindEvents subscribes to three
 * view-model signals, and only after that is the detail request sent in edit mode. Category taps
 * fold each selected category's consult_type through ChoiceStatus into the shared status field.
 * That field decides which photo rows show and which photos submit demands. Submit validates the
 * fields in order, builds a JSON body and passes it to viewModel.submitConsult, whose answer comes
 * back through dataChangeHeader.
 */
package com.norrebex.norrebex.view.activity.consult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelConsult
import com.norrebex.norrebex.model.ModelLanguage
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.ConfirmPhone
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelConsult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import java.util.ArrayList

import org.jetbrains.anko.textColor

import rx.functions.Action1

class ConsultMainActivity : ActivityMaster() {

    /**
     * Created first in onCreate, before anything reads it. It holds the form state: the eight
     * photo paths, the phone and messenger flags, the chosen languages and the selected sns code.
     * It also holds two child view models, one with the category list and one with the chosen
     * nationality.
     */
    var viewModel : ViewModelConsult? = null

    /**
     * selectCategory, selectCategoryImageView, selectCategoryLayout and selectCategoryTextVew are
     * read by position in viewModelCategory.dataList. The three view lists get one entry per real
     * category, added in list order, so index h in each of them refers to dataList[h]. The detail
     * loader depends on that alignment to highlight saved categories.
     */
    var selectCategory : ArrayList<Boolean>? = null
    var selectCategoryImageView : ArrayList<ImageView>? = null
    var selectCategoryLayout :  ArrayList<LinearLayout>? = null
    var selectCategoryTextVew : ArrayList<TextView>? = null

    var loadingDialog : DialogLoading? = null


    /**
     * Slot codes for the eight photo slots. selectImg stores one of them in selectImage when a
     * slot is tapped, so a picked image can be tied back to its slot after the picker returns.
     */
    final val FACE_FRONT = 20001
    final val FACE_HALF_SIDE = 20002
    final val FACE_SIDE = 20003
    final val FACE_OTHER = 20004
    final val BODY_FRONT = 20005
    final val BODY_HALF_SIDE = 20006
    final val BODY_SIDE = 20007
    final val BODY_OTHER = 20008

    /**
     * -1 means no category is selected; any other value is the combined result of ChoiceStatus
     * over every selected category. It is rebuilt from scratch after each category tap and after
     * detail loading. Submit and changeImageStatus read it.
     */
    var status = -1

    /**
     * Holds the last slot code passed to selectImg; it stays -1 until a slot is tapped.
     */
    var selectImage = -1;

    /**
     * Request code for the SelectLanguages screen, matched in onActivityResult.
     */
    final val SELECT_RESULT_LANGUAGE = 10000

    /**
     * Empty means create mode; a non-empty value means edit mode. Edit mode hides the notice and
     * submit rows, loads the detail and sends consult_id with the request. On success it closes
     * with Global.isRefresh set instead of opening the next screens.
     */
    var consult_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_consult_main)

        viewModel = ViewModelConsult(this)

        // The category child view model gets its list from Util.copyArray over
        // Global.categoryList, and then its first entry is removed. The grid, the flags and every
        // index below therefore start from the list's second entry.
        viewModel!!.viewModelCategory = ViewModelConsult(this)
        viewModel!!.viewModelCategory!!.dataList = Util.copyArray(Global.categoryList, "category")
        viewModel!!.viewModelCategory!!.dataList.removeAt(0)
        selectCategory = ArrayList<Boolean>()

        // Holds the nationality picked through NationalityClickListener, and in edit mode the
        // saved nationality.
        viewModel?.viewModelNational = ViewModelConsult(this)

        // getStringExtra returns null when the extra is missing, and assigning null to the
        // non-null String throws. The empty catch then leaves consult_id empty and the title
        // unchanged, which is how create mode is chosen.
        try {
            consult_id = intent.getStringExtra("consult_id")
            findViewById<TextViewBold>(R.id.actionbar_title).text = getString(R.string.edit_request)
        } catch (e : Exception) {

        }

        // These lists must exist before initView runs, because initView clears them and then fills
        // them.
        selectCategoryLayout = ArrayList()
        selectCategoryImageView  = ArrayList()
        selectCategoryTextVew = ArrayList()

        initView()

        bindEvents()

        // Sent last, after bindEvents has subscribed to dataChange, so the detail result has a
        // listener and the grid views it highlights already exist.
        if(!consult_id.equals("")) {
            viewModel!!.getDetail(consult_id)
        }
    }

    fun initView() {

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            finish()
        }

        // In edit mode the right action-bar button stands in for the hidden submit row by clicking
        // the submit view. Both paths therefore run the same validation and request building.
        if(!consult_id.equals("")) {
            findViewById<LinearLayout>(R.id.noticeLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.submitLayout).visibility = View.GONE
            findViewById<TextViewBold>(R.id.actionbar_right).visibility = View.VISIBLE
            findViewById<TextViewBold>(R.id.actionbar_right).setOnClickListener {
                findViewById<TextViewBold>(R.id.submit).performClick()
            }
        }

        // Fills selectCategory with false flags so every category starts unselected; taps and the
        // submit loop index into it by category position.
        for(i in 0..(viewModel!!.viewModelCategory!!.dataList.size)) {

            selectCategory?.add(false)
        }


        // Row count is the category count divided by three, rounded up. With 7 categories, 7 / 3
        // gives 2 and the remainder of 1 bumps it to 3 rows, so 9 cells are built and the last two
        // stay empty.
        var layout = (viewModel!!.viewModelCategory!!.dataList.size) / 3
        if(viewModel!!.viewModelCategory!!.dataList.size % 3 != 0) {
            layout++
        }

        // Screen density turns the fixed sizes below into pixels. At density 2.0 the row top
        // margin is 12 px, the cell height 100 px, the cell padding and right margin 10 px, and
        // the icon 70 px square.
        var margin = resources.displayMetrics.density

        // Clearing first keeps the three view lists aligned with dataList if initView runs again.
        // Grid rows are appended to categoryLayout without removing any earlier ones.
        selectCategoryLayout!!.clear()
        selectCategoryImageView!!.clear()
        selectCategoryTextVew!!.clear()

        for(h in 0..layout - 1) {

            var hLayout = LinearLayout(this)
            var hLayoutPm = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            hLayoutPm.topMargin = (margin * 6).toInt()
            hLayout.layoutParams = hLayoutPm

            findViewById<LinearLayout>(R.id.categoryLayout).addView(hLayout)


            for(w in 0..2) {

                // Flat index of this cell, taken from row h and column w. Row 1, column 2 gives 1
                // * 3 + 2 = 5, the same index used for dataList and selectCategory.
                var count = (h * 3) + w

                var pm = (margin * 5).toInt()

                var wLayout = LinearLayout(this)
                // A width of 0 with weight 1 splits each row into three equal cells whatever their
                // content.
                var wLayoutPm = LinearLayout.LayoutParams(0, (margin * 50).toInt(), 1f)
                wLayoutPm.rightMargin = pm
                wLayout.layoutParams = wLayoutPm
                wLayout.setPadding(pm, pm, pm, pm)
                wLayout.setBackgroundResource(R.drawable.border_radius_f5f5f5)
                wLayout.gravity = Gravity.CENTER_VERTICAL
                wLayout.tag = count
                hLayout.addView(wLayout)


                // Cells past the end of the list fall to the else branch and become INVISIBLE
                // rather than GONE. They still take their third of the row, so the last row lines
                // up with the rows above it.
                if(count  < viewModel!!.viewModelCategory!!.dataList.size) {

                    val item = viewModel!!.viewModelCategory!!.dataList[count] as ModelCatetory

                    var imgView = ImageView(this)
                    var svwPm  = (margin * 35).toInt()
                    imgView.layoutParams = LinearLayout.LayoutParams(svwPm, svwPm)

                    (imgView.layoutParams as LinearLayout.LayoutParams).rightMargin = pm

                    Util.setUrlImg(this, imgView, item.img_url)

                    wLayout.addView(imgView)


                    var tv = TextViewRegular(this)
                    tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                    tv.text = item.name
                    tv.textSize = 11f
                    tv.textColor = Color.parseColor("#444444")
                    tv.maxLines = 2

                    wLayout.addView(tv)


                    selectCategoryLayout!!.add(wLayout)
                    selectCategoryImageView!!.add(imgView)
                    selectCategoryTextVew!!.add(tv)

                    // Each tap flips this category's flag and swaps its background, its icon URL
                    // between img_url and img_url_on, and its text color. It then rebuilds status
                    // from every selected category, not only this one, so deselecting also gives
                    // the right result.
                    wLayout.setOnClickListener {

                        if(selectCategory!![count]) {
                            selectCategory!![count] = false
                            wLayout.setBackgroundResource(R.drawable.border_radius_f5f5f5)
                            Util.setUrlImg(this, imgView, item.img_url)
                            tv.textColor = Color.parseColor("#444444")
                        } else {
                            selectCategory!![count] = true
                            wLayout.setBackgroundResource(R.drawable.border_radius_fff1f1)
                            Util.setUrlImg(this, imgView, item.img_url_on)
                            tv.textColor = Color.parseColor("#f26e6c")
                        }

                        // status is reset and folded over the selected categories in list order
                        // through ChoiceStatus. For example, a selected category with consult_type
                        // 1 followed by one with consult_type 2 moves status from -1 to 1 to 3.
                        status = -1

                        for(j in 0..(selectCategory!!.size - 1)) {
                            if(selectCategory!![j]) {

                                val item = (viewModel!!.viewModelCategory!!.dataList[j] as ModelCatetory)
                                // consult_type is parsed with toInt, so a non-numeric value throws
                                // here, inside the click handler.
                                var consultType = item.consult_type.toInt()
                                status = ChoiceStatus(consultType, status)
                            }
                        }

                        // Status picks the photo rows. -1 and 1 show the face label and row, 2
                        // shows only the body label and row, and 3 to 7 show both. Any other value
                        // leaves the rows as they were. The detail loader repeats this block, so
                        // both copies must change together.
                        when(status) {
                            -1 -> {
                                ImageBoxChange(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
                                findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.upload_photos_of_your)
                            }
                            1-> {
                                ImageBoxChange(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
                                findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_face_photo)
                            }
                            2 -> {
                                ImageBoxChange(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE)
                                findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_body_photo)
                            }

                            3,4,5,6,7 -> {
                                ImageBoxChange(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
                                findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_face_body_photo)
                            }
                        }

                    }
                } else {
                    wLayout.visibility = View.INVISIBLE
                }


            }
        }


        // NationalityClickListener receives the activity itself.
        findViewById<RelativeLayout>(R.id.nationalLayout).setOnClickListener(NationalityClickListener(this))

        // Tapping anywhere in the sns row opens the spinner's dropdown.
        findViewById<RelativeLayout>(R.id.snsCdLayout).setOnClickListener {
            findViewById<Spinner>(R.id.spinner_sns).performClick()
        }

        // The spinner lists Global.snsList. A selection stores the entry's det_cd in
        // viewModel.selectSns, which submit later sends as sns_cd, and loads the entry's ref_1 URL
        // into the sns icon.
        viewModel!!.viewSnsAdapter = AdapterSpinnerMaster(this,  R.layout.listitem_redeem_spinner,  Global.snsList)
        viewModel!!.viewSnsAdapter!!.type = "SNS"
        findViewById<Spinner>(R.id.spinner_sns).adapter = viewModel!!.viewSnsAdapter
        findViewById<Spinner>(R.id.spinner_sns).onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {

            override fun onItemSelected(adapterView: android.widget.AdapterView<*>, view: View, position: Int, id: Long) {

                val img = (Global.snsList[position] as ModelSns).ref_1

                viewModel!!.selectSns = (Global.snsList[position] as ModelSns).det_cd
                     Util.setUrlImg(baseContext, findViewById<ImageView>(R.id.snsImg), img)


            }

            override fun onNothingSelected(adapterView: android.widget.AdapterView<*>) {

            }
        }
        // Preselects the spinner entry whose det_cd equals the user's saved sns_cd. That change of
        // selection fills selectSns through onItemSelected. With no saved code, or no entry that
        // matches it, the spinner keeps its default position.
        if(!Global.userInfo.sns_cd.isNullOrEmpty()) {
            for(i in 0..(Global.snsList.size - 1)) {

               if((Global.snsList[i] as ModelSns).det_cd.equals(Global.userInfo.sns_cd)) {
                   findViewById<Spinner>(R.id.spinner_sns).setSelection(i)
                   break
               }
            }
        }

        // Phone entry happens on ConfirmPhone. When the user returns, onResume shows the phone
        // from Global.userInfo if valid_phone is "Y".
        findViewById<TextViewRegular>(R.id.phonTextView).setOnClickListener {
            startActivity(Intent(this, ConfirmPhone::class.java))
        }

        // Passes the current languages as two parallel lists, codes under "lan_cd" and names under
        // "name", so SelectLanguages gets the present choice. The reply is handled in
        // onActivityResult under SELECT_RESULT_LANGUAGE.
        findViewById<RelativeLayout>(R.id.selectLanguage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var lan_cdArray: ArrayList<String> = ArrayList()
                var nameArray: ArrayList<String> = ArrayList()

                for(i in 0..(viewModel!!.selectLanguages.size - 1)) {
                    var item = viewModel!!.selectLanguages[i] as ModelLanguage

                    lan_cdArray.add(item.lan_cd)
                    nameArray.add(item.name)
                }

                var intent = Intent(this@ConsultMainActivity, SelectLanguages::class.java)
                intent.putExtra("lan_cd", lan_cdArray as java.io.Serializable)
                intent.putExtra("name", nameArray as java.io.Serializable)

                startActivityForResult(intent, SELECT_RESULT_LANGUAGE)

            }
        })

        // Each of the eight photo slots calls selectImg with its own slot code, so selectImage
        // records which slot the next picked image belongs to.
        findViewById<ImageView>(R.id.faceFront).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(FACE_FRONT)
            }
        })
        findViewById<ImageView>(R.id.faceHalfSide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(FACE_HALF_SIDE)
            }
        })

        findViewById<ImageView>(R.id.faceSide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(FACE_SIDE)
            }
        })

        findViewById<ImageView>(R.id.faceOther).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(FACE_OTHER)
            }
        })

        findViewById<ImageView>(R.id.bodyFront).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(BODY_FRONT)
            }
        })

        findViewById<ImageView>(R.id.bodyHalfSide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(BODY_HALF_SIDE)
            }
        })

        findViewById<ImageView>(R.id.bodySide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(BODY_SIDE)
            }
        })

        findViewById<ImageView>(R.id.bodyOther).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectImg(BODY_OTHER)
            }
        })

        // Each delete button empties its slot's path in the view model, hides itself and restores
        // the slot's placeholder drawable. Submit treats an empty path as no photo, so the slot is
        // then left out of imgs and fails any required-photo check.
        findViewById<ImageView>(R.id.faceFrontDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectFaceFront = ""
                findViewById<ImageView>(R.id.faceFrontDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.faceFront).setImageResource(R.drawable.face_front)
            }
        })
        findViewById<ImageView>(R.id.faceHalfSideDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectFaceHalfSide = ""
                findViewById<ImageView>(R.id.faceHalfSideDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.faceHalfSide).setImageResource(R.drawable.face_half_side)
            }
        })

        findViewById<ImageView>(R.id.faceSideDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectFaceSide = ""
                findViewById<ImageView>(R.id.faceSideDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.faceSide).setImageResource(R.drawable.face_side)
            }
        })

        findViewById<ImageView>(R.id.faceOtherDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectFaceOther = ""
                findViewById<ImageView>(R.id.faceOtherDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.faceOther).setImageResource(R.drawable.consult_img_order)
            }
        })

        findViewById<ImageView>(R.id.bodyFrontDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectBodyFront = ""
                findViewById<ImageView>(R.id.bodyFrontDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.bodyFront).setImageResource(R.drawable.body_front)
            }
        })

        findViewById<ImageView>(R.id.bodyHalfSideDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectBodyHalfSide = ""
                findViewById<ImageView>(R.id.bodyHalfSideDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.bodyHalfSide).setImageResource(R.drawable.body_half_side)
            }
        })

        findViewById<ImageView>(R.id.bodySideDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectBodySide = ""
                findViewById<ImageView>(R.id.bodySideDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.bodySide).setImageResource(R.drawable.body_side)
            }
        })

        findViewById<ImageView>(R.id.bodyOtherDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectBodyOther = ""
                findViewById<ImageView>(R.id.bodyOtherDelete).visibility = View.GONE
                findViewById<ImageView>(R.id.bodyOther).setImageResource(R.drawable.consult_img_order)
            }
        })

        findViewById<LinearLayout>(R.id.checkPhoneLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Toggles the flag, and the check icon always follows the new value. Together with
                // the messenger flag it decides contact_type at submit.
                viewModel!!.selectPhone = viewModel!!.selectPhone == false
                if(viewModel!!.selectPhone) {
                    findViewById<ImageView>(R.id.checkPhone).setImageResource(R.drawable.checkbox_checked)
                } else {
                    findViewById<ImageView>(R.id.checkPhone).setImageResource(R.drawable.checkbox_unchecked)
                }
            }
        })

        findViewById<LinearLayout>(R.id.checkMessengerLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                viewModel!!.selectMessenger = viewModel!!.selectMessenger == false
                if(viewModel!!.selectMessenger) {
                    findViewById<ImageView>(R.id.checkMessenger).setImageResource(R.drawable.checkbox_checked)
                } else {
                    findViewById<ImageView>(R.id.checkMessenger).setImageResource(R.drawable.checkbox_unchecked)
                }
            }
        })

        // Checks run in a fixed order, and each failure shows one toast and returns, so the user
        // sees only the first problem. The order is category, photos for the status, name, birth
        // year, phone, contact method, sns id and language. The request is built and sent only
        // when all of them pass.
        findViewById<TextViewBold>(R.id.submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                Util.Log("status : " + status)

                if(status == -1) {

                    Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_your_concern))
                    return

                } else {

                    // Runs before the photo checks and before imgs is built. Status 1 empties all
                    // body paths and status 2 empties all face paths, so photos left in a row that
                    // is hidden are not sent. The slot images on screen are not reset.
                    changeImageStatus()

                    // Status 1 and 4 require the face front photo. Status 2 and 5 require body
                    // front, half side and side. Status 3 requires both of those sets. Status 6
                    // fails only when both the face check and the body check would fail. Status 7
                    // has no photo check.
                    when(status) {
                        1,4-> {
                            if(viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("")) {
                                Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_face_photo))
                                return
                            }
                        }
                        2,5-> {
                            if(viewModel!!.selectBodyFront.equals("") || viewModel!!.selectBodyHalfSide.equals("") || viewModel!!.selectBodySide.equals("")) {
                                Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_body_photo))
                                return
                            }
                        }

                        3-> {
                            if(viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("")) {
                                Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_face_photo))
                                return
                            }
                            if(viewModel!!.selectBodyFront.equals("") || viewModel!!.selectBodyHalfSide.equals("") || viewModel!!.selectBodySide.equals("")) {
                                Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_body_photo))
                                return
                            }
                        }

                        6-> {
                            if((viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("") || viewModel!!.selectFaceFront.equals("")) &&
                                (viewModel!!.selectBodyFront.equals("") || viewModel!!.selectBodyHalfSide.equals("") || viewModel!!.selectBodySide.equals(""))) {
                                Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_face_body_photo))
                                return
                            }
                        }
                    }



                    // The three free-text answers are sent as typed, with no check that they are
                    // filled.
                    val expectation = findViewById<EditTextRegular>(R.id.expectationEditText).text.toString()
                    val mind = findViewById<EditTextRegular>(R.id.mindEditText).text.toString()
                    val question = findViewById<EditTextRegular>(R.id.questionEditText).text.toString()
                    val name = findViewById<EditTextRegular>(R.id.nameEditText).text.toString()


                    // Spaces are removed before the length test, so a name made only of spaces
                    // counts as empty and is rejected. The name itself is sent unchanged.
                    if(name.replace(" ", "").trim().toString().length == 0) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_write_your_name))
                        return
                    }


                    val birthYear = findViewById<EditTextRegular>(R.id.yearEedtText).text.toString()

                    // Only the length is checked, after removing spaces. "199" is rejected while
                    // "1990" passes, and so would "abcd" or "19901". The text is sent as
                    // birth_year unchanged.
                    if(birthYear.replace(" ", "").trim().toString().length < 4) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_write_your_year))
                        return
                    }

                    // The phone comes from Global.userInfo, not from the phone text view, so the
                    // text shown there plays no part in this check.
                    if(Global.userInfo.phone_locale.equals("") || Global.userInfo.phone.equals("")) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_write_your_phone))
                        return
                    }


                    if(viewModel!!.selectMessenger == false && viewModel!!.selectPhone == false) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_select_your_preferred))
                        return
                    }

                    // The sns id is required even when only phone contact is chosen.
                    var snsId = findViewById<EditTextRegular>(R.id.snsId).text.toString()
                    if(snsId.replace(" ", "").trim().toString().length == 0) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_write_your_sns))
                        return
                    }



                    if(viewModel!!.selectLanguages.size == 0) {
                        Util.Toast(this@ConsultMainActivity, getString(R.string.please_write_your_language))
                        return
                    }


                    // In the body, categorys holds the code of every selected category in list
                    // order, languages the lan_cd of each chosen language, and imgs one object per
                    // non-empty slot. In imgs, part "1" is a face slot and part "2" a body slot,
                    // and img_type "1" to "4" are front, half side, side and other. The detail
                    // loader reads the same codes back, so both mappings must change together.
                    val param : JsonObject = JsonObject()

                    var categoryList : JsonArray = JsonArray()
                    for(h in 0..(viewModel!!.viewModelCategory!!.dataList.size - 1)) {
                        if(selectCategory!![h]) {
                            val item = (viewModel!!.viewModelCategory!!.dataList[h] as ModelCatetory)
                            categoryList.add(item.code)
                        }
                    }

                    var languageList : JsonArray = JsonArray()
                    for(h in 0..(viewModel!!.selectLanguages.size - 1)) {
                        var item = viewModel!!.selectLanguages[h] as ModelLanguage
                        languageList.add(item.lan_cd)

                    }

                    // With only face front and body side filled, imgs becomes two objects: the
                    // face path with part "1" and img_type "1", then the body path with part "2"
                    // and img_type "3".
                    var imgList : JsonArray = JsonArray()
                    if(!viewModel!!.selectFaceFront.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectFaceFront)
                        imgObj.addProperty("part", "1")
                        imgObj.addProperty("img_type", "1")
                        imgList.add(imgObj)
                    }

                    if(!viewModel!!.selectFaceHalfSide.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectFaceHalfSide)
                        imgObj.addProperty("part", "1")
                        imgObj.addProperty("img_type", "2")
                        imgList.add(imgObj)
                    }

                    if(!viewModel!!.selectFaceSide.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectFaceSide)
                        imgObj.addProperty("part", "1")
                        imgObj.addProperty("img_type", "3")
                        imgList.add(imgObj)
                    }

                    if(!viewModel!!.selectFaceOther.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectFaceOther)
                        imgObj.addProperty("part", "1")
                        imgObj.addProperty("img_type", "4")
                        imgList.add(imgObj)
                    }

                    if(!viewModel!!.selectBodyFront.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectBodyFront)
                        imgObj.addProperty("part", "2")
                        imgObj.addProperty("img_type", "1")
                        imgList.add(imgObj)
                    }
                    if(!viewModel!!.selectBodyHalfSide.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectBodyHalfSide)
                        imgObj.addProperty("part", "2")
                        imgObj.addProperty("img_type", "2")
                        imgList.add(imgObj)
                    }
                    if(!viewModel!!.selectBodySide.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectBodySide)
                        imgObj.addProperty("part", "2")
                        imgObj.addProperty("img_type", "3")
                        imgList.add(imgObj)
                    }
                    if(!viewModel!!.selectBodyOther.equals("")) {
                        var imgObj = JsonObject()
                        imgObj.addProperty("img_url", viewModel!!.selectBodyOther)
                        imgObj.addProperty("part", "2")
                        imgObj.addProperty("img_type", "4")
                        imgList.add(imgObj)
                    }

                    param.add("categorys", categoryList)
                    param.add("languages", languageList)
                    param.add("imgs", imgList)
                    param.addProperty("expectation", expectation)
                    param.addProperty("mind", mind)
                    param.addProperty("question", question)
                    param.addProperty("name", name)

                    // D: phone and messenger, P: phone only, M: messenger only
                    if(viewModel!!.selectPhone && viewModel!!.selectMessenger) {
                        // The checks above already reject the case with both flags off, so one of
                        // these branches always runs and contact_type is always sent.
                        param.addProperty("contact_type", "D")
                    } else if (viewModel!!.selectPhone) {
                        param.addProperty("contact_type", "P")
                    } else if (viewModel!!.selectMessenger) {
                        param.addProperty("contact_type", "M")
                    }

                    // Phone fields come from Global.userInfo. sns_cd is whatever onItemSelected
                    // last stored, or what selectSns held before if the spinner never reported a
                    // selection.
                    param.addProperty("birth_year", birthYear)
                    param.addProperty("phone_locale", Global.userInfo.phone_locale)
                    param.addProperty("phone", Global.userInfo.phone)
                    param.addProperty("sns_cd", viewModel!!.selectSns)
                    param.addProperty("sns_id", snsId)
                    // is_event_agree is always sent as "Y"; no control on this screen sets it.
                    param.addProperty("is_event_agree", "Y")

                    // The presence of consult_id marks the request as an edit of a saved consult.
                    if(!consult_id.equals("")) {
                        param.addProperty("consult_id", consult_id)
                    }

                    // The response arrives through dataChangeHeader, whose handler is set up in
                    // bindEvents.
                    viewModel!!.submitConsult(param)

                }
            }
        })

    }

    /**
     * Each subscription is tied to the activity lifecycle through bindToLifecycle. All three
     * handlers act only on a true value and read the view model's shared fields (selectLanguages,
     * result, dataList) rather than the emitted value. This must run after initView, because the
     * detail handler indexes the grid views that initView builds.
     */
    fun bindEvents() {

        // Fires when onActivityResult sets languageChange after the languages screen. The label is
        // rebuilt from selectLanguages as names joined by ", ".
        viewModel!!.languageChange.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {

                if(t!!) {

                    var s = ""
                    for(i in 0..(viewModel!!.selectLanguages.size - 1)) {

                        var item = viewModel!!.selectLanguages[i] as ModelLanguage
                        s += item.name + ", "
                    }

                    // Drops the trailing ", " added after the last name. For example, "A, B, "
                    // becomes "A, B", and no language gives "".
                    s = s.removeSuffix(", ")
                    findViewById<TextViewRegular>(R.id.languageTextView).text = s

                }
            }
        })

        // Handles the submit result. On code "0000" in create mode, ConsultPriceQuote is started
        // and then ConsultSubmitt. The later one ends up on top of the back stack, so
        // ConsultSubmitt shows first and back leads to ConsultPriceQuote. In edit mode,
        // Global.isRefresh is set and the screen just closes. Any other code shows the server
        // message and keeps the form.
        viewModel!!.dataChangeHeader.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {

                if(t!!) {

                    // The view model fills result before it signals. The loading dialog exists
                    // only if an image pick created one earlier, and this handler is where the
                    // class dismisses it.
                    var result = viewModel!!.result as ModelNetworkMsg
                    if(loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }

                    if(result.code.equals("0000")) {
                        if(consult_id.equals("")) {
                            var intent: Intent = Intent(this@ConsultMainActivity, ConsultPriceQuote::class.java)
                            startActivity(intent)

                            var intent2: Intent = Intent(this@ConsultMainActivity, ConsultSubmitt::class.java)
                            startActivity(intent2)

                            finish()
                        } else {
                            Global.isRefresh = true
                            finish()
                        }
                    } else {
                        Util.Toast(this@ConsultMainActivity, result.msg)
                    }



                }
            }
        })

        // Fills the form from the loaded consult in edit mode. It acts only when code is "0000"
        // and dataList has at least one entry, and it reads dataList[0]. Any exception, such as a
        // missing JSON key or a non-numeric consult_type, is swallowed, and the form keeps
        // whatever was filled before the failure.
        viewModel!!.dataChange.asObservable().compose(bindToLifecycle<Boolean>()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {

                if(t!!) {
                    var result =  viewModel!!.result as ModelNetworkMsg
                    try {
                        if(result.code.equals("0000") && viewModel!!.dataList.size != 0) {

                            var item = viewModel!!.dataList[0] as ModelConsult

                            // Each grid category is compared with every saved category entry,
                            // matching det_cd against code. Matches are flagged and given the
                            // selected background, icon and color. Index h works on the view lists
                            // because they were filled in dataList order. Saved codes with no grid
                            // category are ignored.
                            for(h in 0..(viewModel!!.viewModelCategory!!.dataList.size - 1)) {

                                var category = viewModel!!.viewModelCategory!!.dataList[h] as ModelCatetory

                                for(i in 0..(item.category.size() - 1)) {

                                    var categoryJson = item.category[i] as JsonObject

                                    if(categoryJson.get("det_cd").asString.equals(category.code)) {
                                        selectCategory!![h] = true
                                        selectCategoryLayout!![h].setBackgroundResource(R.drawable.border_radius_fff1f1)
                                        Util.setUrlImg(this@ConsultMainActivity, selectCategoryImageView!![h], category.img_url_on)
                                        selectCategoryTextVew!![h].textColor = Color.parseColor("#f26e6c")
                                    }
                                }
                            }

                            // Same fold and row switch as the tap handler, so the photo rows fit
                            // the saved categories before the saved photos are placed.
                            status = -1

                            for(j in 0..(selectCategory!!.size - 1)) {
                                if(selectCategory!![j]) {

                                    val item = (viewModel!!.viewModelCategory!!.dataList[j] as ModelCatetory)
                                    var consultType = item.consult_type.toInt()
                                    status = ChoiceStatus(consultType, status)
                                }
                            }

                            when(status) {
                                -1 -> {
                                    ImageBoxChange(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
                                    findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.upload_photos_of_your)
                                }
                                1-> {
                                    ImageBoxChange(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
                                    findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_face_photo)
                                }
                                2 -> {
                                    ImageBoxChange(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE)
                                    findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_body_photo)
                                }

                                3,4,5,6,7 -> {
                                    ImageBoxChange(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
                                    findViewById<TextViewBold>(R.id.imgTipTv).text = getString(R.string.please_select_face_body_photo)
                                }
                            }

                            // Each saved image goes to the slot named by its part and img_type,
                            // the reverse of the mapping submit uses. Its path is stored, its URL
                            // loaded and the delete button shown. The row for its part is made
                            // visible even if the status switch just hid it. Unknown part or type
                            // values are skipped.
                            for(h in 0..(item.img.size() - 1)) {

                                var imgJson = item.img[h] as JsonObject
                                var part = imgJson.get("part").asString
                                var img_type = imgJson.get("img_type").asString
                                var img_url = imgJson.get("img_url").asString

                                if(part.equals("1")) {

                                    findViewById<LinearLayout>(R.id.faceImgLayout).visibility = View.VISIBLE

                                    when(img_type) {
                                        "1" -> {
                                            viewModel!!.selectFaceFront = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.faceFront), img_url)
                                            findViewById<ImageView>(R.id.faceFrontDelete).visibility = View.VISIBLE
                                        }
                                        "2" -> {
                                            viewModel!!.selectFaceHalfSide = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.faceHalfSide), img_url)
                                            findViewById<ImageView>(R.id.faceHalfSideDelete).visibility = View.VISIBLE
                                        }
                                        "3" -> {
                                            viewModel!!.selectFaceSide = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.faceSide), img_url)
                                            findViewById<ImageView>(R.id.faceSideDelete).visibility = View.VISIBLE
                                        }
                                        "4" -> {
                                            viewModel!!.selectFaceOther = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.faceOther), img_url)
                                            findViewById<ImageView>(R.id.faceOtherDelete).visibility = View.VISIBLE
                                        }
                                    }
                                } else if(part.equals("2")) {

                                    findViewById<LinearLayout>(R.id.bodyImgLayout).visibility = View.VISIBLE

                                    when(img_type) {
                                        "1" -> {
                                            viewModel!!.selectBodyFront = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.bodyFront), img_url)
                                            findViewById<ImageView>(R.id.bodyFrontDelete).visibility = View.VISIBLE
                                        }
                                        "2" -> {
                                            viewModel!!.selectBodyHalfSide = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.bodyHalfSide), img_url)
                                            findViewById<ImageView>(R.id.bodyHalfSideDelete).visibility = View.VISIBLE
                                        }
                                        "3" -> {
                                            viewModel!!.selectBodySide = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.bodySide), img_url)
                                            findViewById<ImageView>(R.id.bodySideDelete).visibility = View.VISIBLE
                                        }
                                        "4" -> {
                                            viewModel!!.selectBodyOther = img_url
                                            Util.setUrlImg(this@ConsultMainActivity, findViewById<ImageView>(R.id.bodyOther), img_url)
                                            findViewById<ImageView>(R.id.bodyOtherDelete).visibility = View.VISIBLE
                                        }
                                    }
                                }
                            }

                            // Text fields get the saved answers. Each time onResume runs, it
                            // replaces name, year and sns id with the Global.userInfo values that
                            // are non-empty.
                            findViewById<EditTextRegular>(R.id.expectationEditText).setText(item.expectation)
                            findViewById<EditTextRegular>(R.id.mindEditText).setText(item.mind)
                            findViewById<EditTextRegular>(R.id.questionEditText).setText(item.question)
                            findViewById<EditTextRegular>(R.id.nameEditText).setText(item.name)
                            findViewById<EditTextRegular>(R.id.yearEedtText).setText(item.birth_year)

                            // The saved nationality name and id go into the nationality child view
                            // model, and the name is shown as text.
                            viewModel?.viewModelNational!!.selectNationalName = item.nationality
                            viewModel?.viewModelNational!!.selectNationalId = item.nationality_id
                            findViewById<TextViewRegular>(R.id.nationalTextView).text = item.nationality

                            // Locale and number are joined with five spaces and passed, with the
                            // locale and a grey color, to Util.makeStringColor. onResume builds
                            // the phone text the same way.
                            var phone = item.phone_locale + "     " + item.phone
                            findViewById<TextViewRegular>(R.id.phonTextView).text = Util.makeStringColor(SpannableString(phone), item.phone_locale, Color.parseColor("#9c9c9c"))



                            findViewById<EditTextRegular>(R.id.snsId).setText(item.sns_id)
                            // The spinner moves to the saved sns_cd, which fires onItemSelected
                            // and sets selectSns. With no match it stays where it was.
                            for(i in 0..(Global.snsList.size - 1)) {


                                if((Global.snsList[i] as ModelSns).det_cd.equals(item.sns_cd)) {
                                    findViewById<Spinner>(R.id.spinner_sns).setSelection(i)
                                    break
                                }
                            }


                            // contact_type "D", "P" and "M" restore both flags and both icons in
                            // the form submit wrote them. Any other value leaves the flags
                            // unchanged.
                            if(item.contact_type.equals("D")) {
                                viewModel!!.selectPhone = true
                                viewModel!!.selectMessenger = true

                                findViewById<ImageView>(R.id.checkPhone).setImageResource(R.drawable.checkbox_checked)
                                findViewById<ImageView>(R.id.checkMessenger).setImageResource(R.drawable.checkbox_checked)

                            } else if(item.contact_type.equals("P")) {
                                viewModel!!.selectPhone = true
                                viewModel!!.selectMessenger = false

                                findViewById<ImageView>(R.id.checkPhone).setImageResource(R.drawable.checkbox_checked)
                                findViewById<ImageView>(R.id.checkMessenger).setImageResource(R.drawable.checkbox_unchecked)

                            } else if(item.contact_type.equals("M")) {
                                viewModel!!.selectPhone = false
                                viewModel!!.selectMessenger = true

                                findViewById<ImageView>(R.id.checkPhone).setImageResource(R.drawable.checkbox_unchecked)
                                findViewById<ImageView>(R.id.checkMessenger).setImageResource(R.drawable.checkbox_checked)

                            }

                            var s = ""
                            var lan = item.lan

                            // Languages are rebuilt from the saved list, each with an empty third
                            // field, and the label is set here directly rather than through
                            // languageChange.
                            viewModel!!.selectLanguages.clear()
                            for(i in 0..(lan.size() - 1)) {

                                var lanJson = lan[i] as JsonObject

                                var item = ModelLanguage(lanJson.get("lan_cd").asString, lanJson.get("name").asString, "")
                                viewModel!!.selectLanguages.add(item)

                                s += item.name + ", "
                            }

                            s = s.removeSuffix(", ")
                            findViewById<TextViewRegular>(R.id.languageTextView).text = s

                        }
                    } catch (e : Exception) {

                    }


                }
            }
        })
    }

    /**
     * Runs after onCreate and again whenever the screen returns to the front, such as after
     * ConfirmPhone. Non-empty name, age and sns id from Global.userInfo overwrite those fields
     * each time, including any text typed before leaving.
     */
    override fun onResume() {
        super.onResume()

        // The phone is shown only when valid_phone is exactly "Y"; any other value leaves the
        // phone text as it was.
        if(!Global.userInfo.valid_phone.isNullOrEmpty() && Global.userInfo.valid_phone.equals("Y")) {
            var phone = Global.userInfo.phone_locale + "     " + Global.userInfo.phone
            findViewById<TextViewRegular>(R.id.phonTextView).setText(Util.makeStringColor(SpannableString(phone), Global.userInfo.phone_locale, Color.parseColor("#9c9c9c")))
        }

        if(!Global.userInfo.name.isNullOrEmpty()) {

            findViewById<EditTextRegular>(R.id.nameEditText).setText(Global.userInfo.name)
        }

        // The age value fills the birth year field, which submit requires to be at least four
        // characters long.
        if(!Global.userInfo.age.isNullOrEmpty()) {
            findViewById<EditTextRegular>(R.id.yearEedtText).setText(Global.userInfo.age)
        }

        if(!Global.userInfo.sns_id.isNullOrEmpty()) {
            findViewById<EditTextRegular>(R.id.snsId).setText(Global.userInfo.sns_id)
        }
    }

    /**
     * Opens the FishBun album with Glide loading and a limit of one picked image. selectImage is
     * set before the album opens, so the result can be matched to the slot.
     */
    fun selectImg(selectType : Int) {
        selectImage = selectType
        FishBun.with(this).setImageAdapter(GlideAdapter())
                .setMaxCount(1)
                .startAlbum()
    }

    /**
     * Two results are handled, the album picker and the languages screen. Other request codes only
     * reach the super call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // 27: album picker result
        if (requestCode == 27) {

            if(resultCode == Activity.RESULT_OK){
                // The extra is read as a list, and its first entry is cast to Uri, so the picker
                // must deliver Uri items there. The loading dialog is shown before the size check.
                val imgPath = data!!.getStringArrayListExtra("intent_path")
                loadingDialog = DialogLoading(this)
                loadingDialog!!.show()
                if(imgPath.size != 0) {
                    // The upload runs on a new thread, not the main thread, and gets this activity
                    // and the first picked image as a URI string.
                    Thread(UploadImageTask(this, (imgPath[0] as Uri).toString())).start()
                }
            }

        } else if(requestCode == SELECT_RESULT_LANGUAGE) {
            // Both lists are read before selectLanguages is cleared. If the user backs out, data
            // is null and data!! throws, the catch logs the error and the previous languages stay.
            // Codes and names are paired by index, so both lists must come back the same length.
            try {

            val lan_cd = data!!.getStringArrayListExtra("lan_cd")
            val name = data.getStringArrayListExtra("name")

                viewModel!!.selectLanguages.clear()
            for(i in 0..(lan_cd.size - 1)){
                var item : ModelLanguage = ModelLanguage(lan_cd[i] as String, name[i] as String, "")
                viewModel!!.selectLanguages.add(item)
            }

                // Triggers the languageChange subscriber, which rebuilds the language label.
                viewModel!!.languageChange.set(true)

            } catch (e : Exception) {
                Log.e("BKY", "err.. " + e.toString() + " / ")
            }
        }
    }

    /**
     * Takes four View visibility values, for the face label, face photo row, body label and body
     * photo row. Callers pass View.VISIBLE or View.GONE.
     */
    fun ImageBoxChange(faceText : Int, faceImg : Int, bodyText : Int, bodyImg : Int) {

        findViewById<TextViewRegular>(R.id.faceTv).visibility = faceText
        findViewById<LinearLayout>(R.id.faceImgLayout).visibility = faceImg
        findViewById<TextViewRegular>(R.id.bodyTv).visibility = bodyText
        findViewById<LinearLayout>(R.id.bodyImgLayout).visibility = bodyImg

    }

    /**
     * Only status 1 and 2 clear anything. Statuses 3 to 7 allow both rows to be sent, so all eight
     * paths are kept.
     */
    fun changeImageStatus() {

        when(status) {

            1 -> {
                viewModel!!.selectBodyFront = ""
                viewModel!!.selectBodyHalfSide  =""
                viewModel!!.selectBodySide = ""
                viewModel!!.selectBodyOther = ""
            }

            2 -> {
                viewModel!!.selectFaceFront = ""
                viewModel!!.selectFaceHalfSide = ""
                viewModel!!.selectFaceSide = ""
                viewModel!!.selectFaceOther = ""
            }
        }

    }

    // Merges a category's consult type into the combined photo requirement status
    fun ChoiceStatus(value : Int, status : Int) : Int {


        // Folds one category's consult_type into the running status and returns the new value.
        // Starting at -1, type 1 gives 1, type 2 gives 2, type 3 gives 6 and type 4 gives 7. Types
        // 1 to 3 combine the same way in either order: 1 with 2 gives 3, 1 with 3 gives 4, and 2
        // with 3 gives 5. Once status is 3, further types 1 to 3 leave it there. Other types, and
        // states no branch lists, leave it unchanged.
        var s = status

        when(value) {
            // Type 1 moves -1 to 1, moves 2 or 5 to 3, and moves 6 to 4.
            1 -> {

                when(s) {
                    -1 -> {
                        s = 1
                    }

                    2, 5 -> {
                        s = 3
                    }

                    6 -> {
                        s = 4
                    }
                }
            }

            // Type 2 moves -1 to 2, moves 1 or 4 to 3, and moves 6 to 5.
            2 -> {

                when(s) {
                    -1 -> {
                        s = 2
                    }

                    1, 4 -> {
                        s = 3
                    }

                    6 -> {
                        s = 5
                    }
                }
            }

            // Type 3 moves -1 or 7 to 6, moves 1 to 4, and moves 2 to 5.
            3 -> {

                when(s) {
                    -1,7 -> {
                        s = 6
                    }

                    1 -> {
                        s = 4
                    }

                    2 -> {
                        s = 5
                    }
                }
            }

            // Type 4 sets 7 only when no other category has been counted yet. Otherwise status
            // stays as it is.
            4 -> {

                when(s) {
                    -1 -> {
                        s = 7
                    }
                }
            }
        }

        return  s
    }


}
