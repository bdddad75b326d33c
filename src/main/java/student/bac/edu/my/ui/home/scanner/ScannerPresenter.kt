/*
 * Drives the scan screen. It shows progress and passes the request to a lazily created interactor,
 * then hides progress in each callback. After that it shows a success dialog, an already-marked
 * dialog, a reason prompt for errors containing "reason", or the error text.
 */
package student.bac.edu.my.ui.home.scanner

class ScannerPresenter(val scannerView: ScannerView) : ScannerInteractor.ScannerInteractorListener{



    val interactor: ScannerInteractor by lazy { ScannerInteractor(this) }

    fun markAttendance(userId: String, qrCode: String, device_id: String, attendTime: String, reason:String = "" ) {

        scannerView.showProgress()
        // The interactor takes attend time before device id, so the two are swapped here.
        interactor.doMarkAttendance(userId, qrCode , attendTime , device_id , reason)
    }

    override fun onMarkAttendance(message: String) {
        scannerView.hideProgress()
        scannerView.showMarkDialog()
    }

    override fun onAllReadyMarkedAttendance() {
        scannerView.hideProgress()
        scannerView.showAttendanceMarkedDialog()
    }

    override fun onError(message: String) {
        scannerView.hideProgress()
        if (message.contains("reason")){
            scannerView.showAskReasonDialog()
        } else
            scannerView.showErrorMessage(message)
    }
}
