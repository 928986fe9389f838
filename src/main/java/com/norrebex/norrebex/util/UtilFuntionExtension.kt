package com.norrebex.norrebex.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ScaleXSpan
import android.widget.TextView

/* -----------------------------
* 함수 확장 [ 텍스트 넣기 ]
* --------------------------- */
fun TextView.Text(text: String?): TextView {
    when (text) {
        null -> setText("null")
        else -> setText(text)
    }
    return this
}

/* -----------------------------
* 함수 확장 [ null 체크 ]
* --------------------------- */
fun String.isEmpty(text: String?): Boolean {
    return text == null || (text.trim().length == 0)
}

/* -----------------------------
* 함수 확장 [ 자간 설정 해서 텍스트 넣기 ]
* --------------------------- */
fun TextView.Text(originalText: String,  spacingSize: Float): TextView {
    var stringBuilder = StringBuilder()
    // 스트링빌더에 한글자씩 넣습니다
    var i = 0
    while (i <= originalText.length - 1) {
        var str_spacesize = originalText.substring(i, i + 1)
        stringBuilder.append("" + str_spacesize);
        // 글자 사이에 공백을 넣습니다
        if (i + 1 < originalText.length)
            stringBuilder.append("\u00A0")
        i++
    }
    //스트링빌더를 Spannable에 넣은뒤 공백 자리마다 자간 크기의 Span을 설정합니다
    val text = SpannableString(stringBuilder.toString())
    if (stringBuilder.toString().length > 1) {
        var size = 1
        while (size < stringBuilder.toString().length) {
            text.setSpan(ScaleXSpan(((1 + spacingSize) / 10)), size, size + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            size = size + 2
        }
    }

    this.setText(text, TextView.BufferType.SPANNABLE)
    return this


}

/* -----------------------------
* 텍스트 넣기 [ 확장 함수를 Text(view, text) 형태로 호출 ]
* (JVM 시그니처가 확장 함수와 같아서 JvmName 으로 구분)
* --------------------------- */
@JvmName("TextTo")
fun Text(view: TextView, text: String?): TextView = view.Text(text)

/* -----------------------------
* 자간 설정 해서 텍스트 넣기 [ Text(view, text, spacing) 형태 ]
* --------------------------- */
@JvmName("TextTo")
fun Text(view: TextView, text: String, spacingSize: Float): TextView = view.Text(text, spacingSize)
