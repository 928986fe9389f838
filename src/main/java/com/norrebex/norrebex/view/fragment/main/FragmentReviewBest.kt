/*
 * Shows one before/after review pair from the fragment's arguments. initView loads both image URLs
 * and wires the touch and click handlers, and bindEvents adds nothing. Holding the before button
 * hides the after image so the before image underneath shows, and tapping the after image opens
 * ReviewDetail for the argument id.
 */
package com.norrebex.norrebex.view.fragment.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.view.activity.review.ReviewDetail
import com.norrebex.norrebex.view.fragment.master.FragmentMaster

class FragmentReviewBest: FragmentMaster() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        var v = inflater.inflate(R.layout.listitem_review_best, container, false)
        initView(v!!)
        bindEvents(v!!)

        return v
    }

    fun initView(v : View){

        // arguments!! throws if the fragment was created without an argument Bundle, so callers
        // must set id, img_before and img_after first.
        var id = arguments!!.getString("id")
        var img_before = arguments!!.getString("img_before")
        var img_after = arguments!!.getString("img_after")

        var img_before_ = v!!.findViewById<ImageView>(R.id.img_before)
        Util.setUrlImg(requireContext(),img_before_, img_before)

        // The same before URL fills both the full-size view and the small rounded view.
        val img_before_small_ = v!!.findViewById<RoundedImageView>(R.id.img_before_small)
        Util.setUrlImg(requireContext(),img_before_small_, img_before)

        var img_after_ = v!!.findViewById<ImageView>(R.id.img_after)
        Util.setUrlImg(requireContext(),img_after_, img_after)


        // Hide the "after" image while the button is held so the "before" image shows through
        v!!.findViewById<LinearLayout>(R.id.btn_before).setOnTouchListener(View.OnTouchListener { view, event ->
            when { event.action == MotionEvent.ACTION_DOWN ->{

                v!!.findViewById<ImageView>(R.id.img_after).visibility = View.GONE

                 // Returning true on ACTION_DOWN consumes the gesture, so this listener also
                 // receives the matching UP or CANCEL.
                 return@OnTouchListener true
                    }
                event.action == MotionEvent.ACTION_UP -> {

                    v!!.findViewById<ImageView>(R.id.img_after).visibility = View.VISIBLE




                    return@OnTouchListener true
                }

                // CANCEL restores the image just as UP does, for example when a parent takes over
                // the gesture; otherwise the after image would stay hidden.
                event.action == MotionEvent.ACTION_CANCEL -> {

                    v!!.findViewById<ImageView>(R.id.img_after).visibility = View.VISIBLE

                    return@OnTouchListener true
                }
            }
            true
        })

        // The after image is GONE while the button is held, so this click handler only fires when
        // it is visible.
        v!!.findViewById<ImageView>(R.id.img_after).setOnClickListener {
            var intent = Intent(context, ReviewDetail::class.java)
            intent.putExtra("id",id)
            intent.putExtra("type",Global.TYPE_REVIEW_REVIEW)
            startActivity(intent)

        }
    }

    fun bindEvents(v : View){}

}
