/*
 * Sends a scanned QR code with user, device, time and reason to the attendance API, and reports
 * the outcome to a listener. The call goes through Transformers.applyItoMonS and is subscribed
 * with a ResponseConsumer that splits success from error. An error whose text is exactly "Already
 * attendance marked" goes to its own callback, and any other error goes to onError.
 */
package student.bac.edu.my.ui.home.scanner

import io.reactivex.disposables.Disposable

import student.bac.edu.my.networking.ResponseConsumer
import student.bac.edu.my.networking.apiHitter
import student.bac.edu.my.util.rxkotlin.Transformers

class ScannerInteractor(private val listener: ScannerInteractorListener) {

    /**
     * Holds the latest subscription. It is replaced on every call and stays null until the first
     * call subscribes.
     */
    var disposable: Disposable? = null

    fun doMarkAttendance(userId: String, qrCode: String, attendTime: String, device_id: String, reason: String) {

        apiHitter().markAttendance(
                user_id = userId,
                qr_code = qrCode ,
                device_id = device_id,
                attend_time = attendTime,
                reason = reason
        )
                .compose(Transformers.applyItoMonS())
                .doOnSubscribe { disposable = it }
                .subscribe(ResponseConsumer(
                        { data ->
                            listener.onMarkAttendance(data.message)
                        },
                        { error ->

                            if (error == "Already attendance marked"){
                                listener.onAllReadyMarkedAttendance()
                            } else listener.onError(error)
                        }
                ))
    }

    interface ScannerInteractorListener {
        fun onMarkAttendance(message: String)
        fun onAllReadyMarkedAttendance()
        fun onError(message: String)
    }


}
