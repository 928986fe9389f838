/*
 * Shows one business (hospital) page with a banner pager, About/Photos/Offers tabs and a chat
 * button. onCreate sets the title from the "biz_name" extra, creates a ViewModelHospital,
 * subscribes to its dataChange and then requests data with the "biz_id" extra. When dataChange
 * emits true and the result code is "0000", the handler does several things. It fills in the logo
 * and name, builds one FragmentBanner per top image and sets up the auto-scrolling pager with its
 * page counter. Only after that does it call init(), which wires the tab and chat listeners and
 * shows the About tab. Any other code only shows a toast, so the tabs stay unwired.
 */
package com.norrebex.norrebex.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager

import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterMainViewPager
import com.norrebex.norrebex.model.ModelBanner
import com.norrebex.norrebex.model.ModelBiz
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RxActivityCompact
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewLight
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.chat.ChatMain
import com.norrebex.norrebex.view.fragment.FragmentBanner
import com.norrebex.norrebex.view.fragment.hospital.FragmentAbout
import com.norrebex.norrebex.view.fragment.hospital.FragmentOffers
import com.norrebex.norrebex.view.fragment.hospital.FragmentPhotos
import com.norrebex.norrebex.viewmodel.ViewModelHospital
import com.google.gson.GsonBuilder

import me.relex.circleindicator.CircleIndicator

import rx.functions.Action1

@Suppress("DEPRECATION")
class Hospital : RxActivityCompact()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hospital)

        Text(findViewById<TextViewBold>(R.id.actionbar_title), intent.getStringExtra("biz_name"))

        viewModel = ViewModelHospital(this)

        bindEvents()

        // The dataChange subscription is in place before the request is issued.
        viewModel!!.getHospitalData(intent.getStringExtra("biz_id"), this)
    }

    /**
     * Called only from the success branch of bindEvents, so tab switching and chat work only after
     * the business data has loaded.
     */
    fun init()
    {
        initView()
        ReplaceFragment(FRAGMENT_ABOUT)
    }

    fun initView()
    {
        findViewById<LinearLayout>(R.id.tab_about).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                ReplaceFragment(FRAGMENT_ABOUT)
            }
        })

        findViewById<LinearLayout>(R.id.tab_photos).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                ReplaceFragment(FRAGMENT_PHOTOS)
            }
        })

        findViewById<LinearLayout>(R.id.tab_offers).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                ReplaceFragment(FRAGMENT_OFFERS)
            }
        })

        findViewById<LinearLayout>(R.id.btn_chat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                // Chat opens only if the user has a non-empty name, valid_phone equal to "Y" and a
                // non-empty sns_id; otherwise the tap does nothing and shows no message.
                val name = Global.userInfo.name
                val valid_phone = Global.userInfo.valid_phone
                val sns_id = Global.userInfo.sns_id

                // Chat requires a name, a verified phone and an SNS id
                if(name.isNullOrEmpty() || valid_phone != "Y") return

                if(sns_id.isNullOrEmpty()) return

                startActivity(Intent(this@Hospital, ChatMain::class.java))
            }
        })

        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?)
            {
                finish()
            }
        })
    }

    /**
     * Tab identifiers that ReplaceFragment and getFragment compare against.
     */
    val FRAGMENT_ABOUT = 1
    val FRAGMENT_PHOTOS = 2
    val FRAGMENT_OFFERS = 3

    /**
     * Replaces whatever is in R.id.fragment with a fresh fragment for the tab; each call creates a
     * new instance rather than reusing one.
     */
    fun ReplaceFragment(tabIdx : Int)
    {
        val frag = getFragment(tabIdx)

        supportFragmentManager.beginTransaction().replace(R.id.fragment, frag).commit()
    }

    /**
     * Resets all three tab labels to gray rgb(140,140,140) and all tab backgrounds to transparent.
     * It then colors only the chosen tab's label rgb(218,55,67). For example, tabIdx 2 highlights
     * Photos and returns a new FragmentPhotos. An index other than 1–3 leaves every tab gray and
     * returns null.
     */
    fun getFragment(tabIdx : Int) : Fragment?
    {
        var frag : Fragment? = null

        findViewById<TextViewRegular>(R.id.tab_about_text).setTextColor(Color.rgb(140,140,140))
        findViewById<TextViewRegular>(R.id.tab_photos_text).setTextColor(Color.rgb(140,140,140))
        findViewById<TextViewRegular>(R.id.tab_offers_text).setTextColor(Color.rgb(140,140,140))

        findViewById<LinearLayout>(R.id.tab_about).setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.tab_photos).setBackgroundColor(Color.TRANSPARENT)
        findViewById<LinearLayout>(R.id.tab_offers).setBackgroundColor(Color.TRANSPARENT)

        if(tabIdx == FRAGMENT_ABOUT)
        {
            findViewById<TextViewRegular>(R.id.tab_about_text).setTextColor(Color.rgb(218,55,67))
            frag = FragmentAbout()
        }
        else if(tabIdx == FRAGMENT_PHOTOS)
        {
            findViewById<TextViewRegular>(R.id.tab_photos_text).setTextColor(Color.rgb(218,55,67))
            frag = FragmentPhotos()
        }
        else if(tabIdx == FRAGMENT_OFFERS)
        {
            findViewById<TextViewRegular>(R.id.tab_offers_text).setTextColor(Color.rgb(218,55,67))
            frag = FragmentOffers()
        }

        return frag
    }

    var viewModel : ViewModelHospital? = null

    fun bindEvents()
    {
        viewModel!!.dataChange.asObservable()
                .compose(this.bindToLifecycle<Boolean>())
                .subscribe(object : Action1<Boolean>
                {
                    override fun call(change: Boolean?) {

                        if (!change!!)
                        {
                            return;
                        }

                        // Both result and data are cast unchecked, and "0000" is the only code
                        // handled as success.
                        val msgModel = viewModel!!.result as ModelNetworkMsg
                        if (msgModel.code != "0000")
                        {
                            Util.Toast(this@Hospital, msgModel.msg)
                        }
                        else
                        {
                            val biz = viewModel!!.data as ModelBiz

                            Util.setUrlImg(this@Hospital, findViewById(R.id.logo_img), biz.logo_img)
                            findViewById<TextViewBold>(R.id.biz_name).text = biz.name

                            // A separate ViewModelHospital is used only to hold the banner
                            // fragments. A new one replaces the previous holder each time a
                            // success arrives.
                            viewModel!!.viewModelBanner = ViewModelHospital(this@Hospital)
                            // top_imgs is a JSON array. Each element is parsed by Gson into a
                            // ModelBanner, and only its img_url is passed on, under the "img_url"
                            // argument of a FragmentBanner.
                            if(biz.top_imgs != null && biz.top_imgs.size() > 0)
                                for (item in biz.top_imgs)
                                {
                                    // A new Gson instance is built for every element, using the
                                    // date format "yyyy-MM-dd HH:mm:ss".
                                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                                    val itemBanner = gson.fromJson(item, ModelBanner::class.java)

                                    val frag = FragmentBanner()
                                    val bundle = Bundle(1)

                                    bundle.putString("img_url", itemBanner.img_url)

                                    frag.setArguments(bundle)

                                    viewModel!!.viewModelBanner!!.fragmentList.add(frag)
                                }

                            // The adapter is attached even when there are no top images, in which
                            // case its fragment list is empty.
                            val pagerAdapter = AdapterMainViewPager(supportFragmentManager, viewModel!!.viewModelBanner!!)
                            findViewById<AutoScrollViewPager>(R.id.hospital_img).setAdapter(pagerAdapter)
                            // Keeps up to three pages on each side of the current one alive, so
                            // nearby banners are not recreated while swiping.
                            findViewById<AutoScrollViewPager>(R.id.hospital_img).setOffscreenPageLimit(3);
                            findViewById<CircleIndicator>(R.id.circle_indicator).setViewPager(findViewById<AutoScrollViewPager>(R.id.hospital_img))

                            // The counter starts at "1". The total is written only when images
                            // exist. With 4 images it reads 1 / 4, and onPageSelected(2) changes
                            // it to 3 because positions are zero-based.
                            Text(findViewById<TextViewLight>(R.id.text_now_count), "1")
                            if(biz.top_imgs != null && biz.top_imgs.size() > 0)
                                Text(findViewById<TextViewLight>(R.id.text_full_count), biz.top_imgs.getAsJsonArray().size().toString())

                            findViewById<AutoScrollViewPager>(R.id.hospital_img).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                                override fun onPageScrollStateChanged(state: Int) {}
                                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                                override fun onPageSelected(position: Int) {
                                    Text(findViewById<TextViewLight>(R.id.text_now_count), (position + 1).toString())
                                }
                            })

                            // Pages advance every 3000 ms, and the first automatic scroll is also
                            // delayed by 3000 ms.
                            findViewById<AutoScrollViewPager>(R.id.hospital_img).setInterval(3000)
                            findViewById<AutoScrollViewPager>(R.id.hospital_img).startAutoScroll(3000);

                            // Called last, so the tab listeners and the initial About fragment are
                            // set up only after the banner is ready.
                            init()
                        }
                    }
                })
    }
}
