/*
 * A RelativeLayout that inflates the include_pdf layout into itself and lays out a student ID card
 * from it. Each setter first moves one child view by giving it margins taken from a Position, then
 * fills it with text, or with an image loaded from a URL through Glide. Margin values are treated
 * as dp and turned into pixels with convertDpToPx on this view's context. The setters share no
 * state with each other, so they can be called in any order after construction.
 * setTemplateLayoutParams sizes the background image view in dp.
 */
package student.bac.edu.my.widget.idcard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.include_pdf.view.*
import student.bac.edu.my.R
import student.bac.edu.my.util.extension.convertDpToPx
import student.bac.edu.my.util.extension.requestOptions

class IdCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as the root attaches the layout's children, so the synthetic
        // accessors below such as user_name resolve against them.
        inflate(context, R.layout.include_pdf, this)
    }

    fun setName(name: String, position: Position) {
        setMargin(user_name, position)
        user_name.requestLayout()
        user_name.text = name
    }

    fun setIntakeYear(intakeYear: String, position: Position) {
        setMargin(intake_year, position)
        intake_year.requestLayout()
        intake_year.text = intakeYear
    }

    fun setStudentId(studentIdText: String, position: Position) {
        setMargin(student_id, position)
        student_id.requestLayout()
        student_id.text = studentIdText
    }

    fun setStudentIcPassport(studentIcPassportText: String, position: Position) {
        setMargin(studentIcPassport, position)
        studentIcPassport.requestLayout()
        studentIcPassport.text = studentIcPassportText
    }

    fun setCourseName(courseName: String, position: Position) {
        setMargin(course_name, position)
        course_name.requestLayout()
        course_name.text = courseName
    }

    fun setProfilePic(image: String, position: Position) {
        setMargin(profile, position)
        profile.requestLayout()
        // Collapse the doubled slash that appears after "u" in image URLs
        Glide.with(profile.context).load(image.replace("u//", "u/")).apply(requestOptions(profile)).into(profile)
    }

    fun setBackgroundTemplate(image: String) {
        // Collapse the doubled slash that appears after "u" in image URLs
        Glide.with(templateBack.context).load(image.replace("u//", "u/")).apply(requestOptions(templateBack)).into(templateBack)
    }

    /**
     * Only views whose layout params support margins are moved; any other view keeps its place
     * with no error. Each side of the Position is read as dp.
     */
    private fun setMargin(view: View, position: Position) {
        if (view.layoutParams is MarginLayoutParams) {
            val p = view.layoutParams as MarginLayoutParams
            p.setMargins(
                position.left.convertDpToPx(context),
                position.top.convertDpToPx(context),
                position.right.convertDpToPx(context),
                position.bottom.convertDpToPx(context)
            )
            view.requestLayout()
        }
    }

    fun setTemplateLayoutParams(width:Int,height: Int){
        // This replaces the existing params rather than editing them, so any rules or margins
        // given to templateBack in the layout no longer apply; LayoutParams here is
        // RelativeLayout's.
        templateBack.layoutParams = LayoutParams(width.convertDpToPx(context),
            height.convertDpToPx(context))
    }

    fun incvalidateView() {
        invalidate()
    }
}
