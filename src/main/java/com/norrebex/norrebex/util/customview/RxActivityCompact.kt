package com.norrebex.norrebex.util.customview

import com.trello.rxlifecycle.components.support.RxAppCompatActivity

/**
 * 기능 : AppCompat + RxLifecycle Activity (ActionBar / supportFragmentManager 사용 화면)
 */
open class RxActivityCompact : RxAppCompatActivity()
