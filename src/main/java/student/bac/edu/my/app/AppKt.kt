@file:JvmName("AppKt")

package student.bac.edu.my.app

import student.bac.edu.my.util.preference.SharedPreferenceUtils

/**
 * Works on any receiver but needs App.onCreate to have run first.
 */
fun Any.getPref(): SharedPreferenceUtils {
    return App.getApp().preference
}
