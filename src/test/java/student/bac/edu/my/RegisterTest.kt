/*
 * Covers registration from the login screen and UserBody.checkValidation. The flow test routes the
 * campus and course lists, and the college and intake lists that follow the chosen campus and
 * course. It then fills the form and checks the snackbar, the return to LoginFragment and the JSON
 * sign-up body. The validation test breaks two fields at a time to show which check runs first.
 */
package student.bac.edu.my

import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import student.bac.edu.my.data.UserBody
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.ui.loginAndRegister.login.LoginFragment
import student.bac.edu.my.util.extension.checkValidation
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * Wraps raw items into the {"data":[…]} shape the list endpoints answer with.
     */
    private fun list(items: String) = TestSupport.json("""{"data":[$items]}""")

    @Test
    fun registersFromLoginScreenAndReturns() {
        // There is no @Before here, so only the test that needs the device prepares it.
        TestSupport.setUpDevice()
        TestSupport.answer(
            "Campus/campus_list" to list("""{"id":"3","campus_name":"KL"},{"id":"4","campus_name":"PG"}"""),
            "Course/course_list" to list("""{"id":"5","course_name":"IT"},{"id":"6","course_name":"Law"}"""),
            "College/college_list" to list("""{"id":"11","college_name":"Biz"}"""),
            "Intake/intake_list" to list("""{"id":"21","month":"January","year":"2026"}"""),
            "User/signup" to TestSupport.json("""{"Status":true}""")
        )
        val a = Robolectric.buildActivity(LoginAndRegisterActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.register_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fun snack() = a.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()
        fun spinner(id: Int) = a.findViewById<Spinner>(id)
        // Waits until both first-level lists have loaded their two entries.
        TestSupport.idleUntil { spinner(R.id.register_campus).count == 2 && spinner(R.id.register_course).count == 2 }
        // Index 1 picks campus "PG" (id 4) and course "Law" (id 6), which are the ids later found
        // in the college and intake requests.
        spinner(R.id.register_campus).setSelection(1)
        spinner(R.id.register_course).setSelection(1)
        TestSupport.idleUntil { spinner(R.id.register_college).count == 1 && spinner(R.id.register_intake).count == 1 }
        // The intake spinner shows month and year joined by a space.
        assertEquals("January 2026", spinner(R.id.register_intake).selectedItem)
        val submit = a.findViewById<TextView>(R.id.register_submit)
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A submit with every field empty reports the name first.
        assertEquals("Enter name", snack())
        for ((id, text) in listOf(R.id.register_name to "Ann Lee", R.id.register_email to "ann@example.com",
                R.id.register_password to "secret123", R.id.register_ic to "IC123"))
            a.findViewById<EditText>(id).setText(text)
        submit.performClick()
        // Waits until registration has finished and LoginFragment is the only fragment left.
        TestSupport.idleUntil { a.supportFragmentManager.fragments.singleOrNull() is LoginFragment }
        assertTrue(a.supportFragmentManager.fragments.single() is LoginFragment)
        assertEquals("User registered", snack())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A zero timeout returns null once the queue is empty, which ends the sequence and
        // collects every recorded request.
        val sent = generateSequence { TestSupport.server.takeRequest(0, TimeUnit.MILLISECONDS) }.toList()
        fun bodies(path: String) = sent.filter { it.path.endsWith(path) }.map { it.body.readUtf8() }
        // Both follow-up lists are form-encoded posts that carry the chosen parent id.
        assertTrue("API_KEY=YOUR_API_KEY&campus_id=4" in bodies("College/college_list"))
        assertTrue("API_KEY=YOUR_API_KEY&course_id=6" in bodies("Intake/intake_list"))
        // The token is read back from the "firebase_iid_stub" preferences, so the expected body
        // uses whatever value was stored there.
        val token = a.getSharedPreferences("firebase_iid_stub", 0).getString("token", null)!!
        // Decoded from JSON, the sign-up body carries campus 4, college 11, course 6 and intake 21
        // from the spinners.
        assertEquals(UserBody("YOUR_API_KEY", "Ann Lee", "ann@example.com", "secret123", "IC123", "4", "11", "6", "21", token),
            Gson().fromJson(bodies("User/signup").single(), UserBody::class.java))
    }

    @Test
    fun validationNamesFirstFault() {
        val ok = UserBody("K", "Ann", "ann@example.com", "secret123", "IC1", "3", "11", "5", "21")
        // An empty string means every check passed.
        assertEquals("", ok.checkValidation())
        // Each case breaks two fields, and the message names the earlier one, which fixes the
        // order: name, email, password, IC, campus, college, course, intake. For example,
        // "secret1" has 7 characters and fails the minimum of 8 before the empty IC is reached.
        for ((body, message) in listOf(
            ok.copy(user_name = " ") to "Enter name",
            ok.copy(user_email = "ann@", user_password = "") to "Enter valid email",
            ok.copy(user_password = "secret1", ic_no = "") to "Password length should be minimum of 8 characters",
            ok.copy(ic_no = " ", campus_id = "") to "Enter IC/Passport number",
            ok.copy(campus_id = "", college_id = "") to "Select campus",
            ok.copy(college_id = "", course_id = "") to "Select college",
            ok.copy(course_id = "", intake_id = "") to "Select course",
            ok.copy(intake_id = "") to "Select intake"
        )) assertEquals(message, body.checkValidation())
    }
}
