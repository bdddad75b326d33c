package student.bac.edu.my.widget

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when minimumIntervalMillis have gone by since the last one passed.
 */
abstract class DebouncedOnClickListener(private val minimumIntervalMillis: Long) : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onDebouncedClick(v: View?)

    override fun onClick(v: View?) {
        val now = SystemClock.uptimeMillis()
        if (lastClick != 0L && now - lastClick < minimumIntervalMillis) return
        lastClick = now
        onDebouncedClick(v)
    }
}
