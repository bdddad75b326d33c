/*
 * Robolectric tests for ZoomOutTranformer and BitmapConverter. The first lays out a 400 by 200
 * page holding a TextView and checks the page alpha and the text's horizontal shift at two
 * positions. The second round-trips a small bitmap through bytes and compares its size and one
 * pixel.
 */
package student.bac.edu.my

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import lorbevo.mrgurtekbase.transformers.ZoomOutTranformer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import student.bac.edu.my.database.typeconverter.BitmapConverter

@RunWith(RobolectricTestRunner::class)
class HelpersAndroidTest {

    @Test
    fun zoomOutFadesPageAndShiftsTextThenHidesBeyond() {
        val app = RuntimeEnvironment.getApplication()
        val text = TextView(app)
        // Laying out the page gives it a real 400 px width for the transformer to work from.
        val page = FrameLayout(app).apply { addView(text); layout(0, 0, 400, 200) }
        ZoomOutTranformer().transformPage(page, 0.5f)
        // Comparing pairs checks both values in one assertion. Half a page off, the page should be
        // half transparent and the text shifted 100 px left.
        assertEquals(0.5f to -100f, page.alpha to text.translationX)
        // Position 2 is beyond one page away, where the page should be fully transparent.
        ZoomOutTranformer().transformPage(page, 2f)
        assertEquals(0f, page.alpha)
    }

    @Test
    fun bitmapConverterRoundTrips() {
        // A single red pixel at (1,1) shows that pixel data survives the round trip, not just the
        // size.
        val bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { setPixel(1, 1, Color.RED) }
        // The !! make a null from either direction fail the test with NullPointerException.
        val back = BitmapConverter.byteToBitmap(BitmapConverter.bitmapToByte(bitmap)!!)!!
        assertEquals(listOf(3, 2, Color.RED), listOf(back.width, back.height, back.getPixel(1, 1)))
    }
}
