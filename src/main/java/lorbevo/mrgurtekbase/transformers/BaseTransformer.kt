package lorbevo.mrgurtekbase.transformers

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Hands each page of a ViewPager to onTransform.
 */
abstract class BaseTransformer : ViewPager.PageTransformer {

    abstract fun onTransform(view: View, position: Float)

    override fun transformPage(page: View, position: Float) = onTransform(page, position)
}
