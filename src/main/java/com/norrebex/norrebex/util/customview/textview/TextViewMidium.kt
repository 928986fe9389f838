/*
 * Text view whose typeface is set in code to the sans-serif-medium family.
 */
package com.norrebex.norrebex.util.customview.textview

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 기능 : 중간 굵기 글씨 TextView
 */
class TextViewMidium @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Runs after the AppCompat constructor, so it replaces any typeface the XML attributes or
     * style set.
     */
    init {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
