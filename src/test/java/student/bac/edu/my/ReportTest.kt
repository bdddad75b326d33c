/*
 * Exercises the attendance history opened from the home screen's history tab against a routed
 * attendanceReportStudent endpoint. open() saves user 7, starts HomeActivity, taps the tab and
 * returns the decoded form of the first request. The tests check that request's default dates, the
 * day order and the expanding of a day, date-picker range checks that send new requests, and the
 * empty view shown on a failed load. rows() forces a layout so the RecyclerView's children can be
 * read as text.
 */
package student.bac.edu.my

import android.app.DatePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import student.bac.edu.my.networking.ApiInterface
import student.bac.edu.my.ui.home.HomeActivity
import java.net.URLDecoder
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReportTest {

    private lateinit var home: HomeActivity

    @Before
    fun setUp() = TestSupport.setUpDevice()

    /**
     * Installs the route before the activity starts, so the history load made on tab open meets
     * it.
     */
    private fun open(response: String, code: Int = 200): Map<String, String> {
        TestSupport.answer("Attendance/attendanceReportStudent" to TestSupport.json(response, code))
        TestSupport.saveUser(TestSupport.user("7"))
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.historyItem).performClick()
        // A condition that is already true makes idleUntil run the main looper exactly once.
        TestSupport.idleUntil { true }
        return form()
    }

    /**
     * Turns an x-www-form-urlencoded body into a map; for a repeated key, the last value wins.
     */
    private fun form() = TestSupport.takeRequest().body.readUtf8().split("&")
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun rows(): List<String> {
        val rv = home.findViewById<RecyclerView>(R.id.reportsRv)
        // Measures and lays out at 800x1600 so the RecyclerView creates child views to read.
        rv.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(1600, EXACTLY))
        rv.layout(0, 0, 800, 1600)
        // Each row joins its text and mark with a space, and a view the row lacks is skipped: a
        // day header gives "2026-3-2", a subject gives "Maths P".
        return (0 until rv.childCount).map { i ->
            listOf(R.id.report_item_text, R.id.report_item_mark)
                .mapNotNull { rv.getChildAt(i).findViewById<TextView>(it)?.text }.joinToString(" ")
        }
    }

    private fun snackbar() = home.window.decorView
        .findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    /**
     * No zero padding, and Calendar.MONTH is zero-based: March 1 2026 gives "2026-3-1".
     */
    private fun ymd(c: Calendar) = "${c.get(Calendar.YEAR)}-${c.get(Calendar.MONTH) + 1}-${c.get(Calendar.DATE)}"

    /**
     * Opens the date picker behind viewId, sets the date, confirms it with the positive button and
     * runs the looper once.
     */
    private fun pick(viewId: Int, c: Calendar) {
        home.findViewById<View>(viewId).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil { true }
    }

    @Test
    fun historyShowsDaysInDatesArrayOrderAndOpensADay() {
        val subject = { name: String, mark: String -> """{"subject_name":"$name","mark_attend":"$mark"}""" }
        val sent = open(
            """{"Message":"ok","Status":true,"dates_array":["2026-3-2","2026-3-1","2026-3-3"],
            "data":{"2026-3-1":[${subject("Art", "P")}],"2026-3-2":[${subject("Maths", "P")},${subject("Law", "A")}]}}"""
        )
        val today = ymd(Calendar.getInstance())
        // Both range ends default to today.
        assertEquals(mapOf("API_KEY" to ApiInterface.KEY, "student_id" to "7", "start_date" to today, "end_date" to today), sent)
        TestSupport.idleUntil { rows().size == 3 }
        // Days follow dates_array, not the order of the keys in data, and "2026-3-3" appears even
        // though data has no entry for it.
        assertEquals(listOf("2026-3-2", "2026-3-1", "2026-3-3"), rows())

        // Tapping a day inserts its subjects right below it; a second tap removes them.
        home.findViewById<RecyclerView>(R.id.reportsRv).getChildAt(0).performClick()
        assertEquals(listOf("2026-3-2", "Maths P", "Law A", "2026-3-1", "2026-3-3"), rows())
        home.findViewById<RecyclerView>(R.id.reportsRv).getChildAt(0).performClick()
        assertEquals(listOf("2026-3-2", "2026-3-1", "2026-3-3"), rows())
    }

    @Test
    fun endDateBeforeStartIsRefused() {
        open("""{"Message":"ok","Status":true,"data":{},"dates_array":[]}""")
        val start = Calendar.getInstance().apply { add(Calendar.DATE, -2) }
        pick(R.id.reportStartTime, start)
        // A new start date sends a new request at once, keeping today as the end.
        assertEquals(ymd(start) to ymd(Calendar.getInstance()), form().let { it["start_date"] to it["end_date"] })

        pick(R.id.reportEndTime, Calendar.getInstance().apply { add(Calendar.DATE, -3) })
        // An end before the start is refused; the next recorded request already carries the valid
        // end, so the refused pick sent none.
        assertEquals("Selected date should be before current date and after start date", snackbar())
        val end = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        pick(R.id.reportEndTime, end)
        assertEquals(ymd(start) to ymd(end), form().let { it["start_date"] to it["end_date"] })
    }

    @Test
    fun failedLoadShowsEmptyViewAndMessage() {
        // A 400 with Status false hides the list, shows the empty image and puts the server's
        // Message in a snackbar.
        open("""{"Message":"No attendance found","Status":false}""", 400)
        TestSupport.idleUntil { snackbar() != null }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.emptyListIv).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.reportsRv).visibility)
        assertEquals("No attendance found", snackbar())
    }
}
