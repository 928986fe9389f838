/*
 * Shows a start button that, for a logged-in user, asks the view model to check the consult status
 * and then moves on to the next screen. The click handler gates on Util.loginCheck before calling
 * consultCheck. The reply arrives through dataChangeHeader, whose handler reads the view model's
 * result and options. It picks ConsultMainActivity or ConsultPriceQuote and closes this popup
 * either way.
 */
package com.norrebex.norrebex.view.activity.consult

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

import rx.functions.Action1

class ConsultPopup : ActivityMaster() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consult_pop)
        viewModel = ViewModelConsult(this)
        initView()
        bindEvents()
    }

    var viewModel: ViewModelConsult? = null

    fun initView() {

        findViewById<TextViewBold>(R.id.startdBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When loginCheck returns false for this activity, the click ends here and
                // consultCheck is not called.
                if (!Util.loginCheck(this@ConsultPopup)) return
                viewModel!!.consultCheck()
            }
        })
    }

    fun bindEvents() {

        viewModel!!.dataChangeHeader.asObservable()
                .compose(this.bindToLifecycle())
                .subscribe(object : Action1<Boolean?> {
                    override fun call(b: Boolean?) {
                        if (b!!) {
                            // The cast assumes the view model's result holds a ModelNetworkMsg.
                            // Any code other than "0000" leaves the popup open with no message.
                            val result = viewModel!!.result as ModelNetworkMsg
                            if (result.code == "0000") {
                                // A negative day_count opens the main consult screen. Zero or more
                                // shows a toast and opens the price quote list instead.
                                if (viewModel!!.options!!.get("day_count").asInt < 0) {
                                    val intent = Intent(this@ConsultPopup, ConsultMainActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    Util.Toast(this@ConsultPopup, getString(R.string.quotations_can_be_reapplied))
                                    val intent = Intent(this@ConsultPopup, ConsultPriceQuote::class.java)
                                    startActivity(intent)
                                    finish()
                                }
                            }
                        }
                    }
                })
    }


}
