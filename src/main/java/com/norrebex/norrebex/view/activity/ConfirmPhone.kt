/*
 * Verifies a phone number with a four-digit code inside a dimmed, dialog-like window. The send
 * button posts the country label's text plus the typed number through ViewModelMain and shows a
 * loading dialog. dataChangeHeader then reports the reply, and a "0000" reply records the chosen
 * country and number in sent_country and sent_phone. The code is typed into four one-character
 * boxes, or arrives through UtilOb.smsCode, which fills those boxes; each filled box runs
 * checkValidCode. When the joined boxes equal the view model's phone_valid_code, the recorded
 * country and number go into Global.userInfo, valid_phone becomes "Y" and the activity closes.
 */
package com.norrebex.norrebex.view.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Spinner
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.edittext.EditTextBold
import com.norrebex.norrebex.util.customview.edittext.EditTextRegular
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.view.dialog.DialogLoading
import com.norrebex.norrebex.viewmodel.ViewModelMain
import rx.functions.Action1

class ConfirmPhone : ActivityMaster() {

    /**
     * Created in onCreate before initView and bindEvents, which both dereference it with !!; it
     * holds the country adapter, the request result and the phone_valid_code that checkValidCode
     * compares against.
     */
    var viewModel: ViewModelMain? = null
    var context: Context? = null

    /**
     * A new dialog is created on each send press; the first true dataChangeHeader event dismisses
     * it, and the ?. there lets a reply arrive when no dialog was shown.
     */
    var loadingDialog: DialogLoading? = null

    // the country and number the held code was sent to, which a matching code verifies
    var sent_country = ""
    /**
     * Both stay empty until a "0000" reply arrives, so a matching code entered before that writes
     * empty strings into Global.userInfo.
     */
    var sent_phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fresh LayoutParams replace the window's attributes and dim what lies behind by half;
        // requestWindowFeature has to come before setContentView, which Android enforces.
        val params = WindowManager.LayoutParams()
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        getWindow().setAttributes(params)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND)

        setContentView(R.layout.activity_confirm_phone)

        // The card is 95% of the display width, truncated to an int: a 1080-pixel display gives
        // 1026. Global.display must already be set, or the !! throws.
        var layoutParams = findViewById<CardView>(R.id.layout).getLayoutParams()
        layoutParams.width = (Global.display!!.getWidth().toDouble() * 0.95).toInt()
        findViewById<CardView>(R.id.layout).setLayoutParams(layoutParams)

        Text(findViewById<TextViewBold>(R.id.main_title), getString(R.string.verification_b))

        // These two are assigned before initView and bindEvents run, because both methods use
        // viewModel!!.
        context = this
        viewModel = ViewModelMain(this)

        initView()
        bindEvents()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById<EditTextRegular>(R.id.edit_phone), 0)

    }

    fun initView() {
        // Tapping the country label opens the spinner's list, so the label stands in for the
        // spinner on screen.
        findViewById<TextViewRegular>(R.id.text_country).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<Spinner>(R.id.spinner_country).performClick()
            }

        })

        // spinner
        viewModel!!.viewCountryAdapter = AdapterSpinnerMaster(
                this,
                R.layout.listitem_redeem_spinner,
                Global.countryList
        )
        viewModel!!.viewCountryAdapter!!.type = "country"
        findViewById<Spinner>(R.id.spinner_country).adapter = viewModel!!.viewCountryAdapter
        // Each selection copies that country's ref_1 into text_country; the send button reads this
        // label, not the spinner, when it builds the request.
        findViewById<Spinner>(R.id.spinner_country).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                Text(
                        findViewById<TextViewRegular>(R.id.text_country),
                        (Global.countryList[position] as ModelCountry).ref_1
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>) { }
        }

        findViewById<CardView>(R.id.btn_sendcode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var phone_num = findViewById<EditTextRegular>(R.id.edit_phone).text.toString()

                // An empty number stops here with a toast; no dialog is shown and no request is
                // sent.
                if (phone_num.isEmpty()) {
                    Util.Toast(this@ConfirmPhone, getString(R.string.input_your_phone_number))
                    return
                }

                loadingDialog = DialogLoading(this@ConfirmPhone)
                loadingDialog!!.show()

                viewModel!!.dataList = ArrayList()
                // The label text and the typed digits are joined with no separator: a label of
                // "+1" and a number of "5551234" send "+15551234".
                viewModel!!.sendPhoneConfirm(findViewById<TextViewRegular>(R.id.text_country).text.toString() + phone_num)
            }
        })

        // All four code boxes follow one pattern: once a box holds text, focus moves to the next
        // box and the whole code is checked again. Clearing a box leaves its length at 0 and does
        // neither. The fourth box only checks.
        findViewById<EditTextBold>(R.id.edit_code_1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.length > 0) {
                    findViewById<EditTextBold>(R.id.edit_code_2).requestFocus()
                    checkValidCode()
                }
            }
        })
        findViewById<EditTextBold>(R.id.edit_code_2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.length > 0) {
                    findViewById<EditTextBold>(R.id.edit_code_3).requestFocus()
                    checkValidCode()
                }
            }
        })
        findViewById<EditTextBold>(R.id.edit_code_3).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.length > 0) {
                    findViewById<EditTextBold>(R.id.edit_code_4).requestFocus()
                    checkValidCode()
                }
            }
        })
        findViewById<EditTextBold>(R.id.edit_code_4).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.length > 0) {
                    checkValidCode()
                }
            }
        })

        findViewById<TextViewBold>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var country = (Global.countryList[findViewById<Spinner>(R.id.spinner_country).selectedItemPosition] as ModelCountry).ref_1
                var phone_num= findViewById<EditTextRegular>(R.id.edit_phone).text.toString()

                if(phone_num.isEmpty()) {
                    Util.Toast(this@ConfirmPhone, getString(R.string.err_input_phone))
                    return
                }
            }
        })
    }

    fun checkValidCode() {
        // The boxes are joined in order, so "1", "2", "3" and an empty fourth box give "123".
        var typedCode = "" + findViewById<EditTextBold>(R.id.edit_code_1).text.toString()
        typedCode += findViewById<EditTextBold>(R.id.edit_code_2).text.toString()
        typedCode += findViewById<EditTextBold>(R.id.edit_code_3).text.toString()
        typedCode += findViewById<EditTextBold>(R.id.edit_code_4).text.toString()

        // Nothing happens unless both the joined text and phone_valid_code are exactly 4
        // characters. The length is counted over the joined string, not per box, so "12", "3", "4"
        // and an empty box also pass.
        if (typedCode.length == 4 && viewModel!!.phone_valid_code.length == 4) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // On equal lengths the keyboard is hidden whether or not the code matches.
            imm.hideSoftInputFromWindow(findViewById<EditTextBold>(R.id.edit_code_4).windowToken, 0)

            if (typedCode == viewModel!!.phone_valid_code) {
                Global.userInfo.phone_locale = sent_country
                Global.userInfo.phone = sent_phone
                Global.userInfo.valid_phone = "Y"

                finish()
            } else {
                // A mismatch leaves the boxes as typed, so editing any box runs the check again.
                Util.Toast(this, getString(R.string.check_your_code))
            }
        }

    }

    fun bindEvents() {
        // Both subscriptions are composed with bindToLifecycle, so they stop receiving events once
        // the activity's lifecycle ends them.
        UtilOb.smsCode.compose(this.bindToLifecycle<String>()).subscribe { code ->
            val boxes = arrayOf(R.id.edit_code_1, R.id.edit_code_2, R.id.edit_code_3, R.id.edit_code_4)
            // The SMS code's first four characters go one per box, in order. Each setText fires
            // that box's watcher, so the final call runs checkValidCode on the complete code.
            for (i in boxes.indices) findViewById<EditTextBold>(boxes[i]).setText(code.substring(i, i + 1))
        }
        viewModel!!.dataChangeHeader.asObservable().compose(this.bindToLifecycle()).subscribe(object : Action1<Boolean> {
            override fun call(t: Boolean?) {
                // Only true events are handled. The dialog is dismissed first, so it closes
                // whether the reply succeeds or fails.
                if (t!!) {
                    loadingDialog?.dismiss()

                    // result must be a ModelNetworkMsg for this cast to succeed.
                    val result = viewModel!!.result as ModelNetworkMsg

                    // "0000" means success. Any other code shows the server's msg and leaves
                    // sent_country and sent_phone as they were.
                    if (result.code == "0000") {
                        // the loading dialog kept the fields as they were sent
                        sent_country = (Global.countryList[findViewById<Spinner>(R.id.spinner_country).selectedItemPosition] as ModelCountry).ref_1
                        sent_phone = findViewById<EditTextRegular>(R.id.edit_phone).text.toString()
                        // test servers show the verification code directly
                        if(Global.CONNECT_SERVER == "dev" || Global.CONNECT_SERVER == "qa")
                            Util.Toast(this@ConfirmPhone, viewModel!!.phone_valid_code)
                    } else {
                        Util.Toast(this@ConfirmPhone, result.msg)
                    }
                }
            }
        })
    }
}
