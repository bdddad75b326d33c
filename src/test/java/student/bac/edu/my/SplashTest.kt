/*
 * Runs SplashActivity past its delay and checks where it goes. With no saved user it opens
 * LoginAndRegisterActivity, which shows LoginFragment, and with a saved user it opens
 * HomeActivity. When the camera permission is refused, the splash asks for it, toasts on denial
 * and finishes without starting anything.
 */
package student.bac.edu.my

import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.ui.loginAndRegister.login.LoginFragment
import student.bac.edu.my.ui.splash.SplashActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() = TestSupport.setUpDevice()

    /**
     * Advances the main looper by 1300 ms so the splash's delayed step runs.
     */
    private fun splashAfterDelay(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        return splash
    }

    @Test
    fun opensLoginWithoutUserAndHomeWithOne() {
        val splash = splashAfterDelay()
        // nextStarted skips intents aimed at other packages.
        val next = TestSupport.nextStarted(splash)!!
        assertEquals(LoginAndRegisterActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Starts the login screen with the same intent the splash sent.
        val login = Robolectric.buildActivity(LoginAndRegisterActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.supportFragmentManager.fragments.single() is LoginFragment)

        TestSupport.saveUser()
        // The same test then saves a user, and a second splash goes to home.
        assertEquals(HomeActivity::class.java.name, TestSupport.nextActivityName(splashAfterDelay()))
    }

    @Test
    fun refusedPermissionToastsAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA)
        val splash = splashAfterDelay()
        val request = shadowOf(splash).lastRequestedPermission!!
        // Only CAMERA is requested, because setUpDevice granted the other permissions.
        assertEquals(listOf(android.Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The result is delivered by hand with the denial for that request code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Please Accept All Permissions.", ShadowToast.getTextOfLatestToast())
        assertTrue(splash.isFinishing)
        // After the denial, no activity of this app was started.
        assertEquals(null, TestSupport.nextStarted(splash))
    }
}
