/*
 * Fragment base that inflates its layout and forwards progress and back-press requests to the host
 * activity through baselistener. Dialogs open on the child fragment manager, tagged with their
 * class name, after their arguments and cancelability are set.
 */
package lorbevo.mrgurtekbase

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlin.reflect.KClass

/**
 * Inflates layoutId; must be hosted by a KotlinBaseActivity.
 */
abstract class KotlinBaseFragment(private val layoutId: Int) : Fragment() {

    /**
     * The cast runs on every read. It throws when the fragment has no host or the host is not a
     * KotlinBaseActivity.
     */
    val baselistener: KotlinBaseActivity
        get() = activity as KotlinBaseActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * Throws instead of returning null when called before onCreateView or after the view is
     * destroyed.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * The dialog class needs a public no-argument constructor, because newInstance creates it
     * reflectively.
     */
    fun showDialog(dialog: KClass<out DialogFragment>, bundle: Bundle, cancelable: Boolean) {
        dialog.java.newInstance().apply {
            arguments = bundle
            isCancelable = cancelable
        }.show(childFragmentManager, dialog.java.name)
    }

    fun showProgress() = baselistener.showProgress()

    fun hideProgress() = baselistener.hideProgress()

    fun onBackPress() = baselistener.onBackPressed()
}
