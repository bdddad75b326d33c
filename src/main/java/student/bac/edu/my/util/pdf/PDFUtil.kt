package student.bac.edu.my.util.pdf

import android.graphics.pdf.PdfDocument
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Writes views to a PDF file, one page per view at its laid-out size.
 */
class PDFUtil private constructor() {

    companion object {
        private val instance = PDFUtil()

        fun getInstance() = instance
    }

    interface PDFUtilListener {
        fun pdfGenerationSuccess(savedPDFFile: File?)
        fun pdfGenerationFailure(exception: Exception?)
    }

    fun generatePDF(views: List<View>, path: String, listener: PDFUtilListener) {
        val document = PdfDocument()
        try {
            views.forEachIndexed { index, view ->
                // A view that was never on screen is measured and laid out at its own size.
                if (view.width == 0 || view.height == 0) {
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                }
                val page = document.startPage(PdfDocument.PageInfo.Builder(view.width, view.height, index + 1).create())
                try {
                    view.draw(page.canvas)
                } finally {
                    // An open page would make close() throw and hide the failure from the listener.
                    document.finishPage(page)
                }
            }
            val file = File(path)
            FileOutputStream(file).use { document.writeTo(it) }
            listener.pdfGenerationSuccess(file)
        } catch (e: Exception) {
            listener.pdfGenerationFailure(e)
        } finally {
            document.close()
        }
    }
}
