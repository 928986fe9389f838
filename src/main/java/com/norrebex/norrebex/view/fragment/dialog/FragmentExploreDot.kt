/*
 * Bottom sheet with a report entry and a cancel entry. Report asks for confirmation: Yes shows a
 * toast and closes the sheet, while the negative button closes only the alert and leaves the sheet
 * open. Every way of closing ends in onDismiss; because eventDotClick is a Variable that replays
 * its current value to each new subscriber, a value left at true would be delivered again.
 */
package com.norrebex.norrebex.view.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.observable.UtilOb

/**
 * 기능 : 이벤트 더보기(...) 메뉴 (신고 / 취소). 리뷰의 DialogReviewDot 에 해당
 */
class FragmentExploreDot : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_explore_dot, container, false)
        initView(view)
        return view
    }

    fun initView(v: View) {
        // 신고
        v.findViewById<LinearLayout>(R.id.layout_report).setOnClickListener {
            // No request is sent here; confirming only shows the toast text.
            AlertDialog.Builder(requireContext()).setMessage("Do you want to report?")
                    .setPositiveButton("Yes") { _, _ ->
                        Toast.makeText(context, getText(R.string.take_it_from_here), Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        }

        // 취소
        v.findViewById<LinearLayout>(R.id.layout_cancel).setOnClickListener { dismiss() }
    }

    // 다시 구독할 때 메뉴가 또 열리지 않도록 초기화
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        UtilOb.eventDotClick.set(false)
    }
}
