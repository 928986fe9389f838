package com.norrebex.norrebex.util.customview

import android.content.Context
import android.util.AttributeSet

/**
 * 기능 : 둥근 모서리 / 테두리 ImageView (com.makeramen:roundedimageview)
 */
open class RoundedImageView(context: Context, attrs: AttributeSet?) : com.makeramen.roundedimageview.RoundedImageView(context, attrs)
