/*
 * Edit text whose typeface is set in code to the regular sans-serif family.
 */
package com.norrebex.norrebex.util.customview.edittext

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet

/**
 * 기능 : 보통 글씨 EditText
 */
class EditTextRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * Runs after the AppCompat constructor, so it replaces any typeface the XML attributes or
     * style set.
     */
    init {
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
