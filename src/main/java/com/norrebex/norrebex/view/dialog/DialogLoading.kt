/*
 * A full-screen loading overlay that the user cannot cancel; it has no title, a secure window and
 * a dim amount of zero. Once built, only a call to dismiss() closes it.
 */
package com.norrebex.norrebex.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import com.norrebex.norrebex.R

class DialogLoading(context: Context) : Dialog(context) {

    init {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        getContext()?.setTheme(android.R.style.Theme_Translucent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // A fresh LayoutParams replaces the window's whole attribute set rather than editing it,
        // so only the flags and dim set here carry over.
        var ln_params = WindowManager.LayoutParams()
        ln_params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_SECURE
        ln_params.dimAmount = 0f
        window!!.attributes = ln_params
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContentView(R.layout.dialog_loading)
        setCancelable(false)
    }
}
