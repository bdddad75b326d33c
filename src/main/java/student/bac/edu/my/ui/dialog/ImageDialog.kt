/*
 * Dialog fragment that decodes the image file whose path arrives under the "imagepath" argument
 * and shows it in its image view.
 */
package student.bac.edu.my.ui.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ImageView

import lorbevo.mrgurtekbase.KotlinBaseDialogFragment

import student.bac.edu.my.R

class ImageDialog : KotlinBaseDialogFragment<DialogFragment>(R.layout.fragment_dialog) {
    override fun adjustdisplay(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imagePath: String? = arguments?.getString("imagepath")
        // If the argument is missing or the file cannot be decoded, decodeFile returns null and
        // the image view is left empty.
        view.findViewById<ImageView>(R.id.image_dialog).setImageBitmap(BitmapFactory.decodeFile(imagePath))
    }

}
