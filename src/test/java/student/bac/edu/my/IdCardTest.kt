/*
 * Robolectric tests of the ID-card tab in HomeActivity. For a saved user of a given college, they
 * open the tab and check that each view sits at the margins its Position entry gives. They also
 * check the card's text and which layout college 3 gets compared with other colleges. Clicking
 * download must write IdCard.pdf under Download/student in the temporary storage, show a toast,
 * and offer a chooser that views it through the app's FileProvider. A second click within two
 * seconds must write nothing. PdfStandIn replaces PdfDocument's native calls, so only the file's
 * existence is checked.
 */
package student.bac.edu.my

import android.content.Intent
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.home.profile.IdCardFragment
import student.bac.edu.my.util.extension.convertDpToPx
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** Holds Download as on a device; one per JVM as FileProvider caches its roots. */
private val sd = Files.createTempDirectory("sd")
/**
 * The path the download should produce. setUp deletes it so every test starts without the file.
 */
private val pdf = File("$sd/Download/student/IdCard.pdf")

/** Robolectric has no PDF backend ("document is closed!"): pages drawn on a plain Canvas, no bytes. */
@Implements(PdfDocument::class)
class PdfStandIn {
    // A non-zero handle, so PdfDocument does not treat itself as closed.
    @Implementation fun nativeCreateDocument() = 1L

    companion object {
        /**
         * Static like the native method it replaces. Each page gets a fresh Canvas's native handle
         * to draw on.
         */
        @JvmStatic @Implementation fun nativeStartPage(d: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int) =
            Canvas().nativeCanvasWrapper
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PdfStandIn::class])
class IdCardTest {
    /**
     * Set by card(); click, at and the assertions all read it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
        // Both storage roots point at the temporary directory, so the app's Download path lands
        // under sd.
        ShadowEnvironment.setExternalStorageDirectory(sd)
        ShadowEnvironment.setExternalStoragePublicDirectory(sd)
        pdf.delete()
    }

    /**
     * Converts with the test device's density, so the expected margins match whatever density
     * Robolectric reports.
     */
    private fun px(dp: Int) = dp.convertDpToPx(getApplication())
    /**
     * Reads a view's left and top margins as a pair, since the card places its views by margin.
     */
    private fun at(id: Int) = (home.findViewById<View>(id).layoutParams as MarginLayoutParams).let { it.leftMargin to it.topMargin }
    /**
     * Runs main-looper tasks due within ms of fake time; 0 runs only the tasks due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun click() = home.findViewById<View>(R.id.download_idCard).performClick()

    /** Each view at the Position its reference names. */
    private fun card(college: String): List<Any> {
        // User 7 of the given college, whose college decides which card layout is shown.
        TestSupport.saveUser(TestSupport.user("7", college))
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting the tab loads IdCardFragment into homeContainer, and the idle below lets that
        // happen.
        home.findViewById<BottomNavigationView>(R.id.homeNavigation).selectedItemId = R.id.idCardItem
        idle()
        val ids = mapOf("username" to R.id.user_name, "intakeYear" to R.id.intake_year, "studentId" to R.id.student_id,
            "studentIcPassport" to R.id.studentIcPassport, "courseName" to R.id.course_name, "profilePic" to R.id.profile)
        // positionList holds dp margins per reference name. Each one is converted to px and
        // compared with the view's margins, and the reference names the failing view.
        for (p in (home.supportFragmentManager.findFragmentById(R.id.homeContainer) as IdCardFragment).positionList)
            assertEquals(p.reference, px(p.left) to px(p.top), at(ids.getValue(p.reference)))
        // take(5) leaves out profilePic, which shows no text.
        assertEquals("Ann Lee 2026 BAC0007 IC123 Diploma in IT", ids.values.take(5).joinToString(" ") { home.findViewById<TextView>(it).text })
        // Returns the name and course margins and the template height for the per-college checks.
        return listOf(at(R.id.user_name), at(R.id.course_name), home.findViewById<View>(R.id.templateBack).layoutParams.height)
    }

    @Test
    fun collegeThreeCardDownloadsPdfAndOffersToOpenIt() {
        // College 3 places the name at 101,270 dp and the course at 100,330 dp on a 550 dp
        // template.
        assertEquals(listOf(px(101) to px(270), px(100) to px(330), px(550)), card("3"))
        click()
        assertTrue(pdf.exists())
        // The toast tells the user where the file went.
        assertEquals("Your Id-Card is saved in Download/student Directory.", ShadowToast.getTextOfLatestToast())
        // Skips any other started activities to reach the chooser, then unwraps the intent it
        // offers.
        val view = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
            .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The content URI uses the app's FileProvider authority and ends with the file name.
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "student.bac.edu.my.fileprovider", "IdCard.pdf"),
            listOf(view.action, view.type, view.data!!.authority, view.data!!.lastPathSegment))
    }

    /**
     * Any college other than 3, tested here as "1", gets 40,130 and 40,190 dp on a 230 dp
     * template.
     */
    @Test
    fun otherCollegesCardPlacesViewsElsewhere() =
        assertEquals(listOf(px(40) to px(130), px(40) to px(190), px(230)), card("1"))

    @Test
    fun secondClickWithinTwoSecondsWritesNothing() {
        card("1")
        click()
        // Deleting proves the first click wrote the file, and lets the next checks see any new
        // write.
        assertTrue(pdf.delete())
        // 1900 ms after the first click is still inside two seconds, so this click is dropped.
        idle(1900)
        click()
        assertFalse(pdf.exists())
        // 200 ms more makes 2100 ms since the first click, past the interval, so this click writes
        // the file again.
        idle(200)
        click()
        assertTrue(pdf.exists())
    }
}
