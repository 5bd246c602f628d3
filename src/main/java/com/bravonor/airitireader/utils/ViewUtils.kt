package com.bravonor.airitireader.utils

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

/*
 * gone, visible and invisible are called both as view.gone() and as gone(view): a value of
 * function type with receiver answers to both forms.
 */
val gone: View.() -> Unit = { visibility = View.GONE }

val visible: View.() -> Unit = { visibility = View.VISIBLE }

val invisible: View.() -> Unit = { visibility = View.INVISIBLE }

val View.isGone: Boolean
    get() = visibility == View.GONE

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * Hides the soft keyboard shown for view's window. Nothing happens without a view or an activity.
 */
fun closeKeyboard(view: View?, activity: Activity?) {
    val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
    if (imm != null) {
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
