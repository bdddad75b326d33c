/*
 * Fetches the attendance report for one student and date range and passes the outcome to the
 * listener. A successful response is split into the per-date subject data and the list of dates
 * for onGetReport; any error goes to onError. The request is composed with
 * Transformers.applyItoMonS before subscribing, and the subscription is not kept.
 */
package student.bac.edu.my.ui.home.report

import student.bac.edu.my.base.BaseInteractorListener
import student.bac.edu.my.data.ReportData
import student.bac.edu.my.networking.ResponseConsumer
import student.bac.edu.my.networking.apiHitter
import student.bac.edu.my.util.rxkotlin.Transformers

class ReportInteractor(val listener: ReportInteractorListener) {

    fun doGetRports(studentId: String, startDate: String, endDate: String) {
        apiHitter().attendanceReport(studentId = studentId,
                startDate = startDate, endDate = endDate)
                .compose(Transformers.applyItoMonS())
                .subscribe(ResponseConsumer({ data ->
                    listener.onGetReport(data.data, data.datesArray)
                }, { error ->
                    listener.onError(error)
                }))
    }

    interface ReportInteractorListener : BaseInteractorListener {
        /**
         * The fragment looks up the map with entries of dateArray, so its keys must use the same
         * date strings.
         */
        fun onGetReport(list: Map<String, List<ReportData.Data>>, dateArray: List<String>)
    }
}
