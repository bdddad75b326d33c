/*
 * Fades a pager page out as it moves away from the centre and slides its text children against the
 * swipe. Alpha is 1 minus the distance from centre, so position 0.5 gives 0.5, and it is 0 beyond
 * ±1.
 */
package lorbevo.mrgurtekbase.transformers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlin.math.abs

class ZoomOutTranformer : BaseTransformer() {

    override fun onTransform(view: View, position: Float) {
        val scale = abs(position) + 1.0f
        if (position >= -1 && position <= 1) {
            if (view is ViewGroup) {
                // Also asks for index childCount, which returns null; filterIsInstance then drops
                // it along with non-text children.
                val children = (0..view.childCount).map { view.getChildAt(it) }
                children.filterIsInstance(TextView::class.java).forEach {
                    it.translationX = -position * view.width / 2
                }
            }
        } else {
            view.alpha = 1f
        }
        view.pivotX = view.width * 0.5f
        view.pivotY = view.height * 0.5f
        view.alpha = if (position < -1f || position > 1f) 0f else 1f - (scale - 1f)
        // Pins a page that is exactly one width to the left at that offset.
        if (position == -1f) {
            view.translationX = view.width * -1f
        }
    }
}
