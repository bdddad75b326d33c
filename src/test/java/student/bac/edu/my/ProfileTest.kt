/*
 * Drives ProfileFragment inside HomeActivity against the MockWebServer from TestSupport. setUp
 * saves the test user, opens the profile tab and keeps the controller, activity and fragment for
 * the tests. A picked image is simulated by writing a PNG file and calling the fragment's
 * onActivityResult. The tests cover the multipart profile update and the saved user it rewrites,
 * email validation toasts, a server error, cancel, logout, the image dialog, and a recreate while
 * an upload is still pending. Responses are set per test with TestSupport.answer, and outgoing
 * requests are read back from the server.
 */
package student.bac.edu.my

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import okio.ByteString
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.networking.ApiInterface
import student.bac.edu.my.ui.dialog.ImageDialog
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.home.profile.ProfileFragment
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.util.preference.constants.PrefKey.USER
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Kept so a test can recreate the activity while a request is in flight.
     */
    private lateinit var ctl: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity
    private lateinit var f: ProfileFragment

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
        // No routes: every request gets 404 until a test installs its own, and requests left over
        // from earlier tests are drained.
        TestSupport.answer()
        TestSupport.saveUser()
        ctl = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = ctl.get()
        home.findViewById<BottomNavigationView>(R.id.homeNavigation).selectedItemId = R.id.profileItem
        // Lets the navigation's fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        f = home.supportFragmentManager.findFragmentById(R.id.homeContainer) as ProfileFragment
    }

    private fun v(id: Int) = home.findViewById<TextView>(id)
    private fun click(id: Int) = home.findViewById<View>(id).performClick()
    /**
     * Text of the design library's snackbar, or null while none is showing.
     */
    private fun snack() = v(android.support.design.R.id.snackbar_text)?.text?.toString()

    /**
     * Writes a 4x4 PNG into the cache dir and hands it to the fragment as a successful result for
     * request code 100; returns the file so callers can read its bytes or path.
     */
    private fun pick() = File(home.cacheDir, "pick.png").also {
        it.outputStream().use { o -> Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o) }
        f.onActivityResult(100, Activity.RESULT_OK, Intent().setData(Uri.fromFile(it)))
    }

    @Test
    fun uploadsPickedImageAndUpdatesSavedUser() {
        // The first request is the avatar load: base "/bac_edu" plus the saved user's
        // "/assets/users/" and "me.png". Taking it also removes it from the queue.
        assertEquals("/bac_edu/assets/users/me.png", TestSupport.takeRequest().path)
        TestSupport.answer("User/userProfileUpdate" to TestSupport.json(
            """{"Message":"Updated","data":{"useremail":"bo@example.com","user_image":"new.png"}}"""))
        // Every field comes from TestSupport.user(): name, email, college "Business", intake year
        // "2026" and course.
        assertEquals("Ann Lee ann@example.com Business 2026 Diploma in IT", listOf(R.id.profile_username, R.id.profile_email,
            R.id.profile_college, R.id.profile_intake_year, R.id.profile_course).joinToString(" ") { v(it).text })
        val png = pick().readBytes()
        click(R.id.edit_enable_icon)
        v(R.id.profile_email).setText("bo@example.com")
        click(R.id.profile_save)
        // The field locks as soon as save is pressed, before the server answers.
        assertFalse(v(R.id.profile_email).isEnabled)
        TestSupport.idleUntil { snack() != null }
        // Skips any other requests until the upload; the body is snapshotted so it can be read
        // both as text and as bytes.
        val body = generateSequence { TestSupport.takeRequest() }.first { it.path.endsWith("userProfileUpdate") }.body.snapshot()
        val text = body.utf8()
        // Each multipart value is read as the text after its name="…" header, past the blank line
        // "\r\n\r\n", up to the next CRLF; "7" is the saved user's id.
        assertEquals(listOf("bo@example.com", ApiInterface.KEY, "7"), listOf("user_email", "API_KEY", "user_id")
            .map { text.substringAfter("name=\"$it\"").substringAfter("\r\n\r\n").substringBefore("\r\n") })
        // The picked file's exact bytes must occur inside the body, after its first byte.
        assertTrue(text.contains("name=\"item_file\"; filename=\"pick.png\"") && body.indexOf(ByteString.of(*png)) > 0)
        assertEquals("Updated", snack())
        assertEquals("bo@example.com" to "new.png", Gson().fromJson(getPref().getPref<String>(USER), UserData.Data::class.java).let { it.useremail to it.userImage })
    }

    @Test
    fun saveChecksEmailImageAndServerError() {
        click(R.id.edit_enable_icon)
        // Both save buttons give the same empty-email message but differ in the capital letter of
        // the invalid-email message.
        for ((button, invalid) in listOf(R.id.profile_save to "Please enter valid Email", R.id.edit_email_save to "please enter valid Email"))
            for ((email, message) in listOf("" to "Email must not be empty", "ann@" to invalid)) {
                v(R.id.profile_email).setText(email)
                click(button)
                assertEquals(message, toast())
            }
        v(R.id.profile_email).setText("bo@example.com")
        click(R.id.profile_save)
        // profile_save needs a picked image, while edit_email_save, pressed next, goes ahead
        // without one and locks the field.
        assertEquals("Select image first", toast())
        click(R.id.edit_email_save)
        assertFalse(v(R.id.profile_email).isEnabled)

        TestSupport.answer("User/userProfileUpdate" to TestSupport.json("""{"Message":"Email taken"}""", 409))
        pick()
        click(R.id.profile_save)
        TestSupport.idleUntil { snack() != null }
        assertEquals("Email taken", snack())
        assertEquals("ann@example.com", v(R.id.profile_email).text.toString())
    }

    @Test
    fun cancelDropsPickedImageAndEditUnlocksEmailAgain() {
        click(R.id.edit_enable_icon)
        pick()
        // Cancel locks the field and forgets the picked image, so save and the image tap both
        // report that no image exists.
        click(R.id.profile_cancel)
        assertFalse(v(R.id.profile_email).isEnabled)
        click(R.id.edit_enable_icon)
        assertTrue(v(R.id.profile_email).isEnabled)
        click(R.id.profile_save)
        assertEquals("Select image first", toast())
        click(R.id.profile_image)
        assertEquals("No image to show", toast())
    }

    @Test
    fun leavingDuringUploadDropsItsAnswer() {
        // The body is delayed 300 ms so the answer arrives after the recreate; lateAnswerErrors
        // expects nothing to reach RxJava's error handler.
        TestSupport.answer("User/userProfileUpdate" to TestSupport.json("""{"Message":"Updated"}""").setBodyDelay(300, TimeUnit.MILLISECONDS))
        pick()
        click(R.id.edit_enable_icon)
        click(R.id.profile_save)
        assertEquals(listOf<Throwable>(), TestSupport.lateAnswerErrors { ctl.recreate() })
    }

    @Test
    fun logoutClearsUserAndOpensLogin() {
        click(R.id.profile_logout)
        // Logout leaves the USER preference as an empty string, starts the login screen and
        // finishes home.
        assertEquals("", getPref().getPref<String>(USER))
        assertEquals(LoginAndRegisterActivity::class.java.name, TestSupport.nextActivityName(home))
        assertTrue(home.isFinishing)
    }

    @Test
    fun tappingImageShowsPickedImageInDialog() {
        click(R.id.profile_image)
        assertEquals("No image to show", toast())
        val path = pick().path
        click(R.id.profile_image)
        // Lets the dialog's fragment transaction commit before it is looked up by its class-name
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = f.childFragmentManager.findFragmentByTag(ImageDialog::class.java.name) as ImageDialog
        assertEquals(path, dialog.arguments!!.getString("imagepath"))
    }
}
