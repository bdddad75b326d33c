/*
 * Formats the current moment either as a yyyy-MM-dd HH:mm:ss timestamp or as an unpadded
 * day/month/year date.
 */
package student.bac.edu.my.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Calendar.getDateString(): String {

    // Calendar.MONTH is zero-based, so 1 is added; no zero padding.
    return "${get(Calendar.DATE)}/${get(Calendar.MONTH) + 1}/${get(Calendar.YEAR)}"
}

object CalendarUtil {
    /**
     * Locale.US fixes digits and separators regardless of device locale, and HH gives 24-hour
     * time.
     */
    fun getCurrentTimeString(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    fun getCurrentDate(): String = Calendar.getInstance().getDateString()
}
