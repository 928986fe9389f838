/*
 * Stand-in for Anko (anko-commons, not served by the registry): the TextView.textColor extension
 * property; reading gives the current text colour, writing calls setTextColor.
 */
@file:JvmName("AnkoTextColor")

package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
