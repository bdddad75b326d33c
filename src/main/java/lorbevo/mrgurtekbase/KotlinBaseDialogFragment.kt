/*
 * Supplies a dialog whose content is inflated from layoutId. In onStart, when adjustdisplay()
 * returns true, it widens the dialog window to full width and keeps the height at its content.
 */
package lorbevo.mrgurtekbase

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Inflates layoutId; a dialog whose adjustdisplay() is true spans the screen's width.
 */
abstract class KotlinBaseDialogFragment<T>(private val layoutId: Int) : DialogFragment() {

    open fun adjustdisplay(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onStart() {
        super.onStart()
        if (adjustdisplay()) {
            // This runs in onStart because the dialog's window exists by then. A null dialog or
            // window keeps the default size.
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
