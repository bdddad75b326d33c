/*
 * Callbacks the home screen implements for history navigation, scanned QR codes and errors, on top
 * of BaseView.
 */
package student.bac.edu.my.ui.home

import com.google.android.gms.vision.barcode.Barcode

import student.bac.edu.my.base.BaseView

interface HomeView : BaseView {

    fun navigateToHistory()

    fun onQrScanned(barcode: Barcode)

    override fun showErrorMessage(message: String)
}
