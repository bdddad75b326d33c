/*
 * Screen contract for reports: grouped report entries with their date list, or an empty state.
 */
package student.bac.edu.my.ui.home.report

import student.bac.edu.my.base.BaseView
import student.bac.edu.my.data.ReportData

interface ReportView : BaseView {

    fun setReport(list: Map<String, List<ReportData.Data>>, dateArray: List<String>)
    fun showEmptyListView()

}
