/*
 * Lays children out left to right and starts a new row when the next child, margins included,
 * would pass the right padding edge. onMeasure and onLayout walk the children with the same wrap
 * rule, so the rows measured are the rows placed as long as the final width equals the width
 * measured against, and a change to one rule has to be made in both. The LayoutParams overrides
 * give every child MarginLayoutParams, which both passes cast to.
 */
package com.norrebex.norrebex.util.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup

/**
 * 기능 : 자식 뷰를 가로로 놓다가 폭이 모자라면 다음 줄로 넘기는 레이아웃 (#태그 목록)
 */
class AutoNewLineLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With no width limit the test below can never pass, so all visible children land on one
        // row.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else widthSize - paddingLeft - paddingRight

        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var totalHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the whole width spec, not the space left in the
            // current row; the row decision below uses that size.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // 줄 바꿈
            if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
                // The lineWidth > 0 part keeps a child wider than the limit alone on its own row
                // instead of opening empty rows. Example: limit 300, children 120 wide: 120, then
                // 240, then 240 + 120 = 360 > 300 closes the row at 240 and the third child starts
                // the next one.
                usedWidth = Math.max(usedWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += cw
            lineHeight = Math.max(lineHeight, ch)
        }
        // The last row is never closed inside the loop, so its width and height are added here;
        // with no visible children both stay 0 and only padding is measured.
        usedWidth = Math.max(usedWidth, lineWidth)
        totalHeight += lineHeight

        // resolveSize keeps the content size under AT_MOST unless it exceeds the spec, and takes
        // the spec size under EXACTLY.
        val w = resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Child positions are relative to this view, so the right edge is the width r - l minus
        // right padding; since x starts at paddingLeft, x + cw > maxRight is the same test as
        // lineWidth + cw > maxLineWidth in onMeasure.
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            val cw = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val ch = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // 줄 바꿈
            if (x > paddingLeft && x + cw > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            // Margins offset the child inside its slot, while x advances by the full slot width
            // including both margins.
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += cw
            lineHeight = Math.max(lineHeight, ch)
        }
    }

    // addView 후 layoutParams 를 MarginLayoutParams 로 바로 쓸 수 있도록
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams = ViewGroup.MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Copies only width and height from p; the margins start at 0.
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams = ViewGroup.MarginLayoutParams(p)

    /**
     * Returning false for plain LayoutParams makes ViewGroup convert them through
     * generateLayoutParams(p), so the MarginLayoutParams casts in onMeasure and onLayout hold for
     * views added in code too.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is ViewGroup.MarginLayoutParams
}
