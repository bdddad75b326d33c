/*
 * Feeds generated QR images into ScannerFragment's private barcode detector and checks what
 * follows. It checks the PUT mark_attendance form and how each server answer is handled. A success
 * shows InOutDialog and then opens history. A request for a reason opens OutReasonDialog and
 * resends with the reason, while any other error shows a snackbar and scanning waits ten seconds.
 * "Already marked" shows its own dialog, and a recreate during the request must leave no late
 * error. setUp saves user 7 and device id "device-1", which reappear in the form.
 */
package student.bac.edu.my

import android.graphics.Bitmap
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import student.bac.edu.my.app.getPref
import student.bac.edu.my.ui.dialog.AttendanceMarkedDialog
import student.bac.edu.my.ui.dialog.InOutDialog
import student.bac.edu.my.ui.dialog.OutReasonDialog
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.home.report.ReportFragment
import student.bac.edu.my.ui.home.scanner.ScannerFragment
import student.bac.edu.my.util.preference.constants.PrefKey
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private lateinit var ctl: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
        TestSupport.saveUser()
        getPref().setString(PrefKey.deviceId, "device-1")
        // Registers media info for the beeps resource so the shadow MediaPlayer accepts that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://student.bac.edu.my/${R.raw.beeps}"), ShadowMediaPlayer.MediaInfo())
        ctl = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = ctl.get()
    }

    private fun shown() = home.supportFragmentManager.findFragmentById(R.id.homeContainer)

    /** Hands the scanner's detector a camera frame showing a QR code of [code]. */
    private fun scan(code: String = "CLS-1") {
        // Rasterises a 200x200 QR matrix row by row: index i maps to x = i % 200 and y = i / 200,
        // and a set module becomes opaque black (-0x1000000), any other becomes opaque white (-1).
        val m = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200)
        val px = IntArray(200 * 200) { if (m[it % 200, it / 200]) -0x1000000 else -1 }
        // Reaches the private detector of the fragment currently shown, so the frame takes the
        // same path as one from the camera.
        val detector = ScannerFragment::class.java.getDeclaredField("barcodeDetector").apply { isAccessible = true }
        (detector.get(shown()) as BarcodeDetector).receiveFrame(Frame.Builder().setBitmap(Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888)).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Besides decoding the form, it asserts that the request is a PUT.
     */
    private fun form() = TestSupport.takeRequest().also { assertEquals("PUT", it.method) }.body.readUtf8().split("&")
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    /**
     * Replaces every route with a single mark_attendance answer carrying this message and code.
     */
    private fun answer(message: String, code: Int) =
        TestSupport.answer("Attendance/mark_attendance" to TestSupport.json("""{"Message":"$message"}""", code))

    @Test
    fun scanMarksAttendanceAndOpensHistory() {
        answer("Marked in", 200)
        assertTrue(shown() is ScannerFragment)
        scan()
        val f = form()
        assertEquals(listOf("7", "CLS-1", "device-1", ""), listOf(f["user_id"], f["qr_code"], f["device_id"], f["reason"]))
        // current_date has the shape yyyy-MM-dd HH:mm:ss, and attend_time has the shape HH:mm:ss.
        assertTrue(f["current_date"]!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertTrue(f["attend_time"]!!.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        TestSupport.idleUntil { shown() is ReportFragment }
        assertTrue(shown() is ReportFragment)
        // Exactly one InOutDialog is shown, and it later closes without user action.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<InOutDialog>().single()
        TestSupport.idleUntil { !dialog.isShowing }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun reasonAskedResentWithReasonOtherErrorsSnackbarAndScanPausesTenSeconds() {
        answer("Please give a reason for leaving early", 400)
        scan()
        // The beep starts on the scan itself.
        assertTrue((shown() as ScannerFragment).mp.isPlaying)
        TestSupport.idleUntil { ShadowDialog.getLatestDialog() is OutReasonDialog }
        val dialog = ShadowDialog.getLatestDialog()
        answer("Unknown class", 404)
        // The form read next carries "Doctor", so a scan while the reason dialog is open sends
        // nothing before the dialog's request.
        scan()
        dialog.findViewById<EditText>(R.id.reasonTv).setText("Doctor")
        dialog.findViewById<TextView>(R.id.reasonSubmit).performClick()
        val f = form()
        assertEquals(listOf("CLS-1", "Doctor"), listOf(f["qr_code"], f["reason"]))
        assertFalse(dialog.isShowing)
        val snack = { home.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString() }
        TestSupport.idleUntil { snack() != null }
        assertEquals("Unknown class", snack())
        // Advances ten seconds of main-looper time so the next scan is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        scan("CLS-2")
        assertEquals(listOf("CLS-2", ""), form().let { listOf(it["qr_code"], it["reason"]) })
    }

    @Test
    fun alreadyMarkedShowsItsDialogHidesProgressAndOpensHistory() {
        answer("Already attendance marked", 409)
        scan()
        val looper = shadowOf(Looper.getMainLooper())
        // Steps the looper one task at a time, sleeping 10 ms while idle for the network, for at
        // most 500 steps, and stops as soon as AttendanceMarkedDialog is the latest dialog. It
        // then asserts that this dialog is the only one showing, so the progress dialog is already
        // hidden.
        repeat(500) { if (ShadowDialog.getLatestDialog() !is AttendanceMarkedDialog) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask() }
        assertEquals(listOf(true), ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it is AttendanceMarkedDialog })
        TestSupport.idleUntil { shown() is ReportFragment }
        assertTrue(shown() is ReportFragment)
    }

    @Test
    fun leavingDuringTheRequestDropsItsAnswer() {
        // The 300 ms delay lets the activity be recreated before the answer arrives.
        TestSupport.answer("Attendance/mark_attendance" to TestSupport.json("""{"Message":"Marked in"}""").setBodyDelay(300, TimeUnit.MILLISECONDS))
        scan()
        assertEquals(listOf<Throwable>(), TestSupport.lateAnswerErrors { ctl.recreate() })
    }
}
