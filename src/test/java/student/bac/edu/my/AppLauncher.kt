package student.bac.edu.my

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v4.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.bac.edu.my.ui.splash.SplashActivity
import java.time.Duration

/**
 * Starts the app under Robolectric (not a test: the test run skips it). Gives the device an
 * ANDROID_ID, starts SplashActivity, lets its delay pass, allows the permissions it asks for as a
 * user would, and prints the activity and fragment now showing.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "launcher-device")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        shadowOf(splash).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        val next = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.packageName == app.packageName }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragments = (activity as FragmentActivity).supportFragmentManager.fragments.map { it.javaClass.simpleName }
        println("Showing: ${activity.javaClass.simpleName} with $fragments")
    }
}
