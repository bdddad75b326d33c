/*
 * Shows a student's attendance report for a date range chosen with two date pickers, starting with
 * a today-to-today request once the view exists. The current date and the start date are read from
 * the calendar once, when the fragment object is built, and the pickers then update the start and
 * end fields before asking the presenter again. The presenter answers through setReport, which
 * rebuilds the expandable list of days and subjects, or through showEmptyListView; the two swap
 * which of the list and the empty image is visible. showErrorMessage relies on rView, which is
 * only set in onViewCreated.
 */
package student.bac.edu.my.ui.home.report

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import lorbevo.mrgurtekbase.KotlinBaseFragment
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_report.*
import student.bac.edu.my.R
import student.bac.edu.my.data.ReportData
import student.bac.edu.my.ui.home.report.expandablelist.ExpandableList
import student.bac.edu.my.ui.home.report.expandablelist.INode
import student.bac.edu.my.ui.home.report.items.BaseItem
import student.bac.edu.my.ui.home.report.items.DayItem
import student.bac.edu.my.ui.home.report.items.Item
import student.bac.edu.my.util.extension.gone
import student.bac.edu.my.util.extension.visible

class ReportFragment : KotlinBaseFragment(R.layout.fragment_report), ReportAdapter.Listener, ReportView {

    lateinit var rView: View
    val presenter: ReportPresenter by lazy {
        ReportPresenter(this)
    }
    val adapter: ReportAdapter by lazy {
        ReportAdapter(activity as Context, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rView = view
        setUpView()
        // Both bounds are today, formatted as year-month-day with no zero padding, so a
        // single-digit month or day is sent as one digit.
        presenter.getReports("$curentYear-$curentMonth-$curentDay", "$curentYear-$curentMonth-$curentDay")
    }

    //Date and Time Variables
    var calendar = Calendar.getInstance()
    val curentYear: Int
    val curentMonth: Int
    val curentDay: Int
    var startYear: Int
    var startMonth: Int
    var startDay: Int
    var endYear: Int
    var endMonth: Int
    var endDay: Int

    /**
     * Calendar.MONTH counts from zero, hence the +1 here and the -1 when the pickers open. The end
     * fields stay -1 until a picker sets them, and no request reads them before that.
     */
    init {
        this.curentYear = calendar.get(Calendar.YEAR)
        this.curentMonth = calendar.get(Calendar.MONTH)+1
        this.curentDay = calendar.get(Calendar.DAY_OF_MONTH)

        this.startYear = calendar.get(Calendar.YEAR)
        this.startMonth = calendar.get(Calendar.MONTH)+1
        this.startDay = calendar.get(Calendar.DAY_OF_MONTH)
        this.endYear = -1
        this.endMonth = -1
        this.endDay = -1
    }

    private fun setUpView() {
        reportEndTime.text = "$curentDay/$curentMonth/$curentYear"
        reportStartTime.text = "$curentDay/$curentMonth/$curentYear"

        reportsRv.adapter = adapter
        reportStartTime.setOnClickListener {
            startDatePicker.show()
        }
        reportEndTime.setOnClickListener {
            endDatePicker.show()
        }
    }

    //Date and Time Picker
    val startDatePicker: DatePickerDialog by lazy {

        // The dialog opens on today and reports a zero-based month, which the listener shifts by
        // one before storing or showing it.
        DatePickerDialog(activity as Context,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    // Compare whole dates as yyyyMMdd numbers
                    val selected = year * 10000 + (month + 1) * 100 + dayOfMonth
                    // Month and day each fill two decimal digits in this number, so numeric order
                    // matches calendar order and a later year always compares larger. Any start up
                    // to today is accepted, and the end is reset to today so the range can never
                    // be reversed.
                    if (selected <= curentYear * 10000 + curentMonth * 100 + curentDay) {
                        startYear = year
                        startMonth = month + 1
                        startDay = dayOfMonth
                        endYear = curentYear
                        endMonth = curentMonth
                        endDay = curentDay
                        reportEndTime.text = "$curentDay/$curentMonth/$curentYear"
                        reportStartTime.text = "$dayOfMonth/${month + 1}/$year"
                        presenter.getReports("$startYear-$startMonth-$startDay", "$endYear-$endMonth-$endDay")
                    } else showErrorMessage("Selected date should be before current date")

                }, curentYear, curentMonth - 1, curentDay)
    }

    val endDatePicker: DatePickerDialog by lazy {

        DatePickerDialog(activity as Context,
                DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    // Compare whole dates as yyyyMMdd numbers
                    val selected = year * 10000 + (month + 1) * 100 + dayOfMonth
                    // The end date must lie between the current start and today, both inclusive.
                    // Choosing a date equal to the start gives a one-day range. If the start
                    // picker was never used, the start is still today, so only today passes.
                    if (selected <= curentYear * 10000 + curentMonth * 100 + curentDay &&
                            selected >= startYear * 10000 + startMonth * 100 + startDay) {
                        endYear = year
                        endMonth = month + 1
                        endDay = dayOfMonth
                        reportEndTime.text = "$dayOfMonth/${month + 1}/$year"
                        presenter.getReports("$startYear-$startMonth-$startDay", "$endYear-$endMonth-$endDay")
                    } else showErrorMessage("Selected date should be before current date and after start date")

                }, curentYear, curentMonth - 1, curentDay)
    }

    // ReportAdapter Callback
    override fun onListItemClick(pos: Int, item: INode?) {
        val sb = StringBuilder((item as BaseItem).text)
    }

    // ReportView Callback
    override fun showErrorMessage(message: String) {
        // The Snackbar is attached to the root view saved in onViewCreated; a call before that
        // would fail because rView is lateinit.
        Snackbar.make(rView, message, Snackbar.LENGTH_LONG).show()
    }

    override fun setReport(list: Map<String, List<ReportData.Data>>, dateArray: List<String>) {
        adapter.clear()
        reportsRv.visible()
        emptyListIv.gone()
        adapter.setList(createExpandableList(list, dateArray))
    }

    // Expandable List Creater
    private fun createExpandableList(reportList: Map<String, List<ReportData.Data>>, dateArray: List<String>): ExpandableList {
        // One DayItem per date, holding an Item for each subject of that day
        val list = ExpandableList()
        // The days follow the order of dateArray, not the map's order. A date with no entry in the
        // map still gets a DayItem, just without any subject children.
        for (i in 0..dateArray.lastIndex) {
            val currentDayItem = DayItem(dateArray[i])
            reportList[dateArray[i]]?.let { subjectList ->
                for (subject in subjectList) {
                    // Each child shows a subject name together with its markAttend value.
                    currentDayItem.insert(Item(subject.subjectName, subject.markAttend))
                }
            }
            list.insert(currentDayItem)
        }
        return list
    }

    /**
     * Clearing the adapter here keeps stale rows from reappearing when the list is shown again.
     */
    override fun showEmptyListView() {
        adapter.clear()
        reportsRv.gone()
        emptyListIv.visible()

    }
}
