/*
 * Shortcut extensions that make a view visible or disable it.
 */
package lorbevo.mrgurtekbase

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.disable() {
    isEnabled = false
}
