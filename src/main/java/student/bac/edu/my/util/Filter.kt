/*
 * Reads TempData dates as dash-separated year-month-day strings and collects the distinct years,
 * the months of one year, or the days of one year and month, each as an unordered HashSet.
 */
package student.bac.edu.my.util

import student.bac.edu.my.data.TempData

fun ArrayList<TempData>.getYearList(): HashSet<String> {
    val yearList: HashSet<String> = HashSet()
    this.forEach {
        val splitDate = it.date.split("-")
        val year = splitDate[0]
        yearList.add(year)
    }
    return yearList
}

fun ArrayList<TempData>.getMonthList(year: String): HashSet<String> {
    val list = this.filter { it.date.split("-")[0] == year }
    val monthList = HashSet<String>()
    list.forEach {
        val month = it.date.split("-")[1]
        monthList.add(month)
    }
    return monthList
}

fun ArrayList<TempData>.getDayList(year: String, month: String): HashSet<String> {
    // Matching uses exact string equality, so a month argument "4" does not match a stored "04".
    val list = this.filter { it.date.split("-")[0] == year && it.date.split("-")[1] == month }
    val dayList = HashSet<String>()
    list.forEach {
        val day = it.date.split("-")[2]
        dayList.add(day)
    }
    return dayList
}
