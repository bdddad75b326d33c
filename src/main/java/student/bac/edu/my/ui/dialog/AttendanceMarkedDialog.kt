/*
 * Shows the dialog_marked_attendance layout as a cancelable dialog sized to its content, with a
 * transparent window background so only the layout's own drawing is visible.
 */
package student.bac.edu.my.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout

import student.bac.edu.my.R

class AttendanceMarkedDialog(mContext: Context) : Dialog(mContext) {

    init {
        setContentView(R.layout.dialog_marked_attendance)
        setCancelable(true)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
