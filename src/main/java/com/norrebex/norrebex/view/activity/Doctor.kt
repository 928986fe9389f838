/*
 * Shows one doctor's profile with a horizontal list of reviews. onCreate takes the object returned
 * by UtilOb.getTrans() as a ModelDoctor and builds a ViewModelReview whose adapter wraps its
 * dataList. It then fills the views, subscribes to dataChange and finally calls
 * setDoctorExpertise. The review list is redrawn only when dataChange emits true.
 */
package com.norrebex.norrebex.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.model.ModelDoctor
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelReview

import rx.functions.Action1

@Suppress("DEPRECATION")
class Doctor : ActivityMaster()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doctor)

        val item = UtilOb.getTrans() as ModelDoctor

        // viewModel and its adapter must be set before initView and bindEvents, because both
        // dereference them with !!.
        viewModel = ViewModelReview(this)
        viewModel!!.viewAdapter = AdapterDataListMaster(this, viewModel, viewModel!!.dataList, -1, -1)

        initView(item)

        bindEvents()

        viewModel!!.setDoctorExpertise(item)
    }

    /**
     * Assigned in onCreate; it is null until then, so any call made before onCreate would throw on
     * the !! accesses.
     */
    var viewModel: ViewModelReview? = null

    fun initView(item: ModelDoctor)
    {
        // The reviews scroll horizontally, and the list's own context is used for the layout
        // manager.
        findViewById<RecyclerView>(R.id.list_review).layoutManager = LinearLayoutManager(findViewById<RecyclerView>(R.id.list_review).context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.list_review).adapter = viewModel!!.viewAdapter

        // If photo_url is null or empty, the Global.default_img["user_img"] entry is used as the
        // image URL instead.
        if (item.photo_url == null || item.photo_url.length == 0)
            Util.setUrlImg(this, findViewById(R.id.img), Global.default_img["user_img"] as String)
        else
            Util.setUrlImg(this, findViewById(R.id.img), item.photo_url)

        Text(findViewById<TextViewRegular>(R.id.biz_name), item.biz_name)
        Text(findViewById<TextViewBold>(R.id.name), item.name)
        Text(findViewById<TextViewRegular>(R.id.text_title), item.title)
        Text(findViewById<TextViewRegular>(R.id.text_about), item.info_msg)
        Text(findViewById<TextViewRegular>(R.id.text_history), item.education)

        // Starts the review request for this doctor's id; the results reach the screen through the
        // dataChange subscription made in bindEvents.
        viewModel!!.getListDataDoctor(item.id)

        Text(findViewById<TextViewBold>(R.id.actionbar_title), item.biz_name)

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                finish()
            }
        })
    }

    fun bindEvents()
    {
        // bindToLifecycle ties the subscription to this activity's lifecycle, so callbacks stop
        // with it.
        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle<Boolean>())
                .subscribe(object : Action1<Boolean> {
                    override fun call(change: Boolean?) {
                        // Only a true emission refreshes the list and clears isLoading; a null
                        // emission throws on the !!.
                        if (change!!) {
                            viewModel!!.viewAdapter!!.notifyDataSetChanged()
                            viewModel!!.isLoading = false
                        }
                    }
                })
    }
}
