/*
 * Dialogs the scan screen shows for success, already-marked and reason requests.
 */
package student.bac.edu.my.ui.home.scanner

import student.bac.edu.my.base.BaseView

interface ScannerView : BaseView{

    fun showMarkDialog()

    fun showAttendanceMarkedDialog()

    fun showAskReasonDialog()


}
