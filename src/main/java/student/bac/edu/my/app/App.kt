/*
 * Keeps the Application instance in a static field once it is created, starts Firebase, and builds
 * one lazy preferences helper that any object reaches through getPref.
 */
package student.bac.edu.my.app

import android.app.Application
import com.google.firebase.FirebaseApp
import student.bac.edu.my.util.preference.SharedPreferenceUtils

class App : Application() {
    companion object {
        /**
         * Set only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var application: App
        @JvmStatic
        fun getApp(): App {
            return application
        }
    }
    val preference:SharedPreferenceUtils by lazy { SharedPreferenceUtils(this) }
    override fun onCreate() {
        super.onCreate()
        application = this
        FirebaseApp.initializeApp(this)
    }
}

fun Any.getPref(): SharedPreferenceUtils {
    return App.getApp().preference
}
