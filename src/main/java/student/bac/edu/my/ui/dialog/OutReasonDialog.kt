/*
 * Non-cancelable, full-width dialog that asks for a text reason and passes it to the caller's
 * listener when the submit button is pressed.
 */
package student.bac.edu.my.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import student.bac.edu.my.R

class OutReasonDialog(context: Context, private val listener: (String) -> Unit) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_out_reason)
        setCancelable(false)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setUpViews()
    }

    private fun setUpViews() {
        findViewById<Button>(R.id.reasonSubmit).setOnClickListener {
            // The text is passed exactly as typed and may be empty. The listener runs before
            // dismiss, and with back-press cancelling turned off, submit is this class's only way
            // to close the dialog.
            val reason = findViewById<EditText>(R.id.reasonTv).text.toString()
            listener.invoke(reason)
            dismiss()
        }
    }
}
