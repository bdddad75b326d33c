package student.bac.edu.my.util

import java.util.Calendar

fun Calendar.getDateString(): String {

    // Calendar.MONTH is zero-based, so March prints as 2; no zero padding.
    return "${get(Calendar.DATE)}/${get(Calendar.MONTH).toString()}/${get(Calendar.YEAR).toString()}"
}
