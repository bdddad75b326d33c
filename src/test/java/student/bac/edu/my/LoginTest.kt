/*
 * Robolectric tests of the login screen in LoginAndRegisterActivity, with server replies primed
 * through TestSupport.answer and sent requests read back through TestSupport. logIn types an email
 * and password and taps the button. logInAs also primes a successful SignIn reply for the given
 * user id and waits until the activity is finishing. The tests check the form fields sent, what
 * lands in preferences, and that HomeActivity starts next. They also check that bad forms show a
 * Snackbar without sending anything. Stored notifications must be cleared only when a different
 * user logs in, and a server error must show its message while the screen stays open.
 */
package student.bac.edu.my

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.entity.Notification
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.util.preference.constants.PrefKey
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = TestSupport.setUpDevice()

    private fun logInAs(id: String): Activity {
        TestSupport.answer("User/SignIn" to TestSupport.json(Gson().toJson(UserData("ok", true, TestSupport.user(id)))))
        // Returns once the activity is finishing, so the reply has been handled before anything is
        // asserted.
        return logIn().also { TestSupport.idleUntil { it.isFinishing } }
    }

    private fun logIn(email: String = "ann@example.com", password: String = "secret123"): Activity {
        val a = Robolectric.buildActivity(LoginAndRegisterActivity::class.java).setup().get()
        // Idles first, so the login form is shown before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        a.findViewById<EditText>(R.id.edit_user).setText(email)
        a.findViewById<EditText>(R.id.edit_password).setText(password)
        a.findViewById<TextView>(R.id.login_btn).performClick()
        return a
    }

    /**
     * Null until a Snackbar is showing, which lets the waits below poll for it.
     */
    private fun snack(a: Activity) = a.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * A getter, so each use fetches the dao from the current database instance.
     */
    private val dao get() = StudentDatabase.getInstance()!!.notificationDao()

    @Test
    fun logsInAndOpensHome() {
        val a = logInAs("7")
        // The body is form-encoded. It is decoded, split on &, and each pair is split at its first
        // =, so a value that holds = stays whole.
        val sent = URLDecoder.decode(TestSupport.takeRequest().body.readUtf8(), "UTF-8").split('&')
            .associate { it.substringBefore('=') to it.substringAfter('=') }
        // The expected token is read from the stub's preferences, so the test needs no fixed
        // value.
        val token = app.getSharedPreferences("firebase_iid_stub", 0).getString("token", null)
        // Comparing whole maps also fails if any extra field is sent.
        assertEquals(mapOf("API_KEY" to "YOUR_API_KEY", "user_email" to "ann@example.com", "user_password" to "secret123",
            "device_id" to "device-1", "fcm_token" to token, "user_type" to "student"), sent)
        val pref = a.getPref()
        assertEquals("device-1", pref.get<String>(PrefKey.deviceId))
        // The user is stored as JSON and must parse back equal to the user the server returned.
        assertEquals(TestSupport.user("7"), Gson().fromJson(pref.get<String>(PrefKey.USER), UserData.Data::class.java))
        assertEquals("7", pref.get<String>(PrefKey.USERID))
        assertEquals(HomeActivity::class.java.name, TestSupport.nextActivityName(a))
        assertTrue(a.isFinishing)
    }

    @Test
    fun checksFormBeforeSending() {
        TestSupport.answer()
        // Each form trips a different check: the email pattern, an empty password, then 7
        // characters against the 8 minimum.
        for ((form, message) in listOf(
            ("ann@example" to "secret123") to "Enter valid email",
            ("ann@example.com" to "") to "Enter password",
            ("ann@example.com" to "secret1") to "Password length should be minimum of 8 characters"
        )) {
            val a = logIn(form.first, form.second)
            TestSupport.idleUntil { snack(a) != null }
            assertEquals(message, snack(a))
        }
        // Waits up to 300 ms for a request; null proves none of the three forms was sent.
        assertNull(TestSupport.server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun clearsNotificationsOnlyForAnotherUser() {
        // Stores user 7 as the previous login before a notification is saved.
        app.getPref().setString(PrefKey.USERID, "7")
        dao.insert(Notification("1", "Class moved"))
        logInAs("7")
        // The same user logged in again, so the notification stays.
        assertEquals(1, dao.getNotifications()!!.size)
        logInAs("8")
        // A different user logged in, so the stored notifications are cleared.
        assertEquals(0, dao.getNotifications()!!.size)
    }

    @Test
    fun showsServerMessageOnError() {
        // A 401 reply carrying a Message field, whose text the screen must show.
        TestSupport.answer("User/SignIn" to TestSupport.json("""{"Message":"Wrong password"}""", 401))
        val a = logIn()
        TestSupport.idleUntil { snack(a) != null }
        assertEquals("Wrong password", snack(a))
        // A failed login keeps the screen open.
        assertFalse(a.isFinishing)
    }
}
