/*
 * Shows a cancelable, content-sized dialog with a transparent background that starts its Lottie
 * animation as soon as it is built. It closes itself when the animation finishes, so callers only
 * need to create it and call show().
 */
package student.bac.edu.my.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView

import student.bac.edu.my.R

class InOutDialog(mContext: Context) : Dialog(mContext) {

    init {
        setContentView(R.layout.dialog_inout)
        setCancelable(true)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        setUpViews()
    }

    private fun setUpViews() {
        findViewById<LottieAnimationView>(R.id.animate_view).playAnimation()
        findViewById<LottieAnimationView>(R.id.animate_view).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // dismiss() closes the dialog without cancelling it, so a cancel listener does not
                // run when the animation finishes. One does run if the user cancels earlier.
                dismiss()
            }
        })
    }
}
