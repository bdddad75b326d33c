/*
 * Plain JUnit tests of the TempData date-list helpers, Calendar.getDateString and ObjectConverter.
 * The date test feeds year-month-day strings with one duplicate and expects sets of distinct
 * parts, filtered first by year and then by month. The converter test round-trips a list through a
 * converter object declared here.
 */
package student.bac.edu.my

import org.junit.Assert.assertEquals
import org.junit.Test
import student.bac.edu.my.data.TempData
import student.bac.edu.my.database.typeconverter.base.ObjectConverter
import student.bac.edu.my.util.getDateString
import student.bac.edu.my.util.getDayList
import student.bac.edu.my.util.getMonthList
import student.bac.edu.my.util.getYearList
import java.util.Calendar

class HelpersTest {

    @Test
    fun filtersListYearsMonthsAndDaysOnce() {
        // The repeated "2026-1-9" shows that day 9 appears once. "2025-1-7" shows that year
        // filtering keeps its month and day out of 2026's results.
        val dates = arrayListOf("2026-1-5", "2026-1-9", "2026-1-9", "2026-2-5", "2025-1-7").map { TempData(it) }
        val list = ArrayList(dates)
        assertEquals(setOf("2026", "2025"), list.getYearList())
        assertEquals(setOf("1", "2"), list.getMonthList("2026"))
        assertEquals(setOf("5", "9"), list.getDayList("2026", "1"))
    }

    @Test
    fun dateStringPrintsMonthFromOne() {
        // Calendar months start at 0, so DECEMBER is 11 while the expected string shows 12.
        val c = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 17) }
        assertEquals("17/12/2026", c.getDateString())
    }

    /**
     * A concrete object fixes the converter's type parameter to a list of strings.
     */
    object Strings : ObjectConverter<ArrayList<String>>()

    @Test
    fun objectConverterRoundTrips() {
        val list = arrayListOf("a", "b")
        assertEquals(list, Strings.convertFromBytes(Strings.convertToBytes(list)))
    }
}
