/*
 * Scans QR codes from the back camera and sends each read to ScannerPresenter to mark attendance,
 * along with the user id, device id and time of day. Once the view exists, the fragment starts a
 * looping scan-bar animation after layout and builds the barcode detector and camera source. The
 * camera starts when the preview surface is created, and camera permission is asked for first if
 * it is missing. An accepted read clears isToScan for ten seconds, beeps and calls the presenter.
 * The presenter answers through the ScannerView methods at the end, which show a dialog or
 * snackbar and switch the home screen to history.
 */
package student.bac.edu.my.ui.home.scanner

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.gson.Gson

import lorbevo.mrgurtekbase.KotlinBaseFragment

import java.io.IOException

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.ui.dialog.AttendanceMarkedDialog
import student.bac.edu.my.ui.dialog.InOutDialog
import student.bac.edu.my.ui.dialog.OutReasonDialog
import student.bac.edu.my.ui.home.HomeView
import student.bac.edu.my.util.CalendarUtil
import student.bac.edu.my.util.preference.constants.PrefKey

class ScannerFragment : KotlinBaseFragment(R.layout.fragment_scanner), ScannerView {

    /**
     * Stays null until the first layout pass, when the scan bar's travel can be measured.
     */
    internal var animator: ObjectAnimator? = null
    private var barcodeDetector: BarcodeDetector? = null
    private var cameraSource: CameraSource? = null
    /**
     * Created on first use, that is on the first successful scan, and released in onDestroy.
     */
    private val mpLazy = lazy {
        MediaPlayer.create(activity, R.raw.beeps)
    }
    /**
     * Delegates to mpLazy so onDestroy can ask whether the player was ever made.
     */
    internal val mp: MediaPlayer by mpLazy
    private val markedDialog: AttendanceMarkedDialog by lazy {
        AttendanceMarkedDialog(activity!!)
    }
    /**
     * The cast throws ClassCastException on first use if the host activity does not implement
     * HomeView.
     */
    private val home: HomeView by lazy {
        activity as HomeView
    }
    val REQUEST_CAMERA_PERMISSION: Int = 1233
    /**
     * Last code read; a retry from showAskReasonDialog resends this same value with a reason.
     */
    var qrCode: String = ""
    lateinit var rView: View
    val presenter = ScannerPresenter(this)
    /**
     * Gate for detections; it is false for ten seconds after each accepted read.
     */
    var isToScan = true
    /**
     * Parsed once from the JSON stored under the USER preference; every attendance call sends its
     * id.
     */
    val user: UserData.Data by lazy {
        Gson().fromJson(getPref().get<String>(PrefKey.USER), UserData.Data::class.java)
    }
    val device_id: String by lazy {
        getPref()[PrefKey.deviceId]
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // showErrorMessage anchors its snackbar on this view.
        rView = view

    }

    private fun initViews() {
        animator = null
        val layout = view!!.findViewById<LinearLayout>(R.id.scannerLayout)
        // Layout positions are known only after measuring, so the animator is built in the first
        // global layout pass and the listener removes itself to run just once.
        layout.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        layout.viewTreeObserver
                                .removeGlobalOnLayoutListener(this)
                        // For example, a layout at y=100 with height 600 moves the bar from 100 to
                        // 700 and back, because of REVERSE, taking 3 seconds each way.
                        animator = ObjectAnimator.ofFloat(
                                view!!.findViewById<View>(R.id.scannerBar),
                                "translationY",
                                layout.y,
                                layout.y + layout.height)
                        animator?.apply {
                            repeatMode = ValueAnimator.REVERSE
                            repeatCount = ValueAnimator.INFINITE
                            interpolator = AccelerateDecelerateInterpolator()

                            duration = 3000
                            start()
                        }
                    }
                })
        initialiseDetectorsAndSources()
    }

    /**
     * Opens the preview on the surface when the camera permission is held; otherwise it asks, and
     * a grant calls this again. An IOException from start is only printed.
     */
    fun startCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(
                            activity!!,
                            android.Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                cameraSource!!.start(view!!.findViewById<SurfaceView>(R.id.surfaceView).holder)
            } else {
                // Asked by the fragment itself, so the answer reaches onRequestPermissionsResult
                // below.
                requestPermissions(
                        arrayOf(
                        android.Manifest.permission.CAMERA
                ), REQUEST_CAMERA_PERMISSION
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun initialiseDetectorsAndSources() {
        barcodeDetector = BarcodeDetector.Builder(activity)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build()
        // The camera source passes its frames to barcodeDetector, which only looks for QR codes;
        // 1920 by 1080 is the requested preview size.
        cameraSource = CameraSource.Builder(activity, barcodeDetector!!)
                .setRequestedPreviewSize(1920, 1080)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build()
        view!!.findViewById<SurfaceView>(R.id.surfaceView)
                .holder.addCallback(object : SurfaceHolder.Callback {
                    @SuppressLint("MissingPermission")
                    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                        startCamera()
                    }

                    override fun surfaceChanged(
                            holder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int
                    ) {

                    }

                    // Stops the camera with the surface; surfaceCreated starts it again when the
                    // surface returns.
                    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                        cameraSource!!.stop()
                    }
                })
        barcodeDetector!!.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {

            }

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcodes = detections.detectedItems

                // Empty frames and frames during the pause are dropped; only the first detected
                // code is used.
                if (barcodes.size() != 0 && isToScan) {

                    // Posting to the view runs the rest on the main thread, where the player,
                    // handler and presenter calls run.
                    view!!.findViewById<TextView>(R.id.txtBarcodeValue)?.post {
                        isToScan = false
                        // Pause scanning for 10 seconds after a read
                        context?.let {
                            // The reset is scheduled only while the fragment still has a context;
                            // the Handler binds to the main looper of the thread that posts here.
                            Handler().postDelayed(
                                    {
                                        isToScan = true
                                    },
                                    10000
                            )
                        }
                        // displayValue of the first barcode in the frame.
                        qrCode = barcodes.valueAt(0).displayValue
                        mp.start()
                        hitMarkAttendanceApi()

                    }
                }
            }
        })
    }

    /**
     * reason is empty for a normal scan; the out-reason dialog calls again with the text the user
     * enters.
     */
    private fun hitMarkAttendanceApi(reason: String = "") {

        presenter.markAttendance(
                user.id,
                qrCode,
                device_id,
                CalendarUtil.getCurrentTimeString().substring(11),
                reason
        )

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant starts the camera; a refusal is not asked again.
        if(requestCode==REQUEST_CAMERA_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            startCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are built again with the next view, in initialiseDetectorsAndSources.
        cameraSource?.release()
        barcodeDetector?.release()
        // The request's callbacks use this view and its activity.
        presenter.interactor.disposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checking the lazy avoids creating a player only to release it.
        if (mpLazy.isInitialized()) mp.release()
    }

    override fun showAskReasonDialog() {
        OutReasonDialog(activity!!){
            // Re-sends the stored qrCode with the reason typed in the dialog.
            hitMarkAttendanceApi(it)
        }.show()
    }

    override fun showMarkDialog() {
        // A new dialog is built on each call, and navigation starts right away without waiting for
        // it to close.
        InOutDialog(activity!!).show()
        home.navigateToHistory()
    }

    override fun showErrorMessage(message: String) {
        // Long snackbar on rView, so this needs onViewCreated to have run.
        Snackbar.make(rView, message, Snackbar.LENGTH_LONG).show()
    }

    override fun showAttendanceMarkedDialog() {
        // The same dialog instance is reused on each call because markedDialog is lazy.
        markedDialog.show()
        home.navigateToHistory()
    }

}
