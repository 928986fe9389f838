/*
 * Runs when the nationality dialog closes. It reaches the activity through the click listener that
 * opened the dialog. The chosen nationality name goes into nationalTextView only when it is
 * non-empty, so closing the dialog without a choice keeps the old label.
 */
package com.norrebex.norrebex.view.activity.consult

import android.content.DialogInterface

import com.norrebex.norrebex.R
import com.norrebex.norrebex.util.customview.textview.TextViewRegular

internal class NationalityDismissListener(private val clickListener: NationalityClickListener) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        val activity = clickListener.activity

        if (activity.viewModel!!.viewModelNational!!.selectNationalName != null && activity.viewModel!!.viewModelNational!!.selectNationalName.length != 0)
            activity.findViewById<TextViewRegular>(R.id.nationalTextView).text = activity.viewModel!!.viewModelNational!!.selectNationalName
    }
}
