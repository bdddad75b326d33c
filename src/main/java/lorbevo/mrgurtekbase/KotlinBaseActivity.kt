package lorbevo.mrgurtekbase

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.ProgressBar
import kotlin.reflect.KClass

/**
 * Hosts the app's fragments in the view with id containerId, and a progress dialog for the
 * screens that implement BaseView.
 */
abstract class KotlinBaseActivity(private val containerId: Int) : AppCompatActivity() {

    private val progress: Dialog by lazy {
        Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
    }

    /**
     * Shows the fragment in the container in place of the current one.
     */
    fun navigateToFragment(fragment: Class<out Fragment>, bundle: Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment.newInstance().apply { arguments = bundle })
            .commit()
    }

    /**
     * Puts the fragment on top of the current one; Back returns to it.
     */
    fun addFragment(fragment: KClass<out Fragment>) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment.java.newInstance())
            .addToBackStack(fragment.java.name)
            .commit()
    }

    fun showProgress() {
        if (!isFinishing) progress.show()
    }

    fun hideProgress() {
        progress.dismiss()
    }
}
