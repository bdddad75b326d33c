/*
 * Drives the registration form. On view creation it asks RegisterPresenter for campuses and
 * courses; the presenter answers through the RegisterView setters, which store each list and fill
 * the matching spinner with display names. Choosing a campus requests its colleges and choosing a
 * course requests its intakes, so those two spinners fill later. Each stored list stays
 * index-aligned with its spinner, which lets the submit button turn the selected positions into
 * ids when it builds a UserBody for registerUser. Errors reported by the presenter appear as a
 * long Snackbar.
 */
package student.bac.edu.my.ui.loginAndRegister.register

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import lorbevo.mrgurtekbase.KotlinBaseFragment

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.CampusData
import student.bac.edu.my.data.CollegeData
import student.bac.edu.my.data.CourseData
import student.bac.edu.my.data.IntakeData
import student.bac.edu.my.data.UserBody
import student.bac.edu.my.networking.ApiInterface
import student.bac.edu.my.util.preference.constants.PrefKey

class RegisterFragment : KotlinBaseFragment(R.layout.fragment_register), RegisterView {

  /**
   * Lazy, so the presenter is first created in onViewCreated, once the fragment exists.
   */
  val registerPresenter: RegisterPresenter by lazy {
    RegisterPresenter(this)
  }

  /**
   * Assigned in onViewCreated. Every helper below reads it, so none may run before that.
   */
  lateinit var viewR: View
  /**
   * Each list holds the data behind its spinner in the same order. It stays empty until the
   * presenter answers.
   */
  var campusList: List<CampusData.Data> = emptyList()
  var collegeList: List<CollegeData.Data> = emptyList()
  var courseList: List<CourseData.Data> = emptyList()
  var intakeList: List<IntakeData.Data> = emptyList()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewR = view
    // A chosen campus loads its colleges, a chosen course its intakes.
    onSelected(R.id.register_campus) { registerPresenter.getCollegesList(campusList[it].id) }
    onSelected(R.id.register_course) { registerPresenter.getIntake(courseList[it].id) }
    // The body is built at tap time from the current field text and spinner selections.
    view.findViewById<Button>(R.id.register_submit).setOnClickListener { registerPresenter.registerUser(userBody()) }
    // The spinners fill only when these requests answer; until then the lists are empty and
    // chosen() gives "".
    registerPresenter.getCampusesList()
    registerPresenter.getCoursesList()
  }

  private fun onSelected(spinnerId: Int, load: (Int) -> Unit) {
    viewR.findViewById<Spinner>(spinnerId).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      // Android also calls this for the first selection after an adapter is set. So filling
      // campuses or courses triggers a load for their first entry.
      override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = load(position)

      override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
  }

  /**
   * Replaces the spinner's entries with a new adapter of display strings.
   */
  private fun setItems(spinnerId: Int, items: List<String>) {
    viewR.findViewById<Spinner>(spinnerId).adapter =
      ArrayAdapter(viewR.context, android.R.layout.simple_spinner_dropdown_item, items)
  }

  /**
   * The id of the chosen entry, "" when the list has none.
   */
  private fun <T> chosen(spinnerId: Int, list: List<T>, id: (T) -> String): String =
    list.getOrNull(viewR.findViewById<Spinner>(spinnerId).selectedItemPosition)?.let(id) ?: ""

  /**
   * Returns the field's current text exactly as typed, without trimming.
   */
  private fun text(editTextId: Int) = viewR.findViewById<EditText>(editTextId).text.toString()

  /**
   * fcm_token falls back to "" when no token is stored. Example: with three campuses and the
   * second one selected, campus_id is campusList[1].id.
   */
  private fun userBody() = UserBody(
    API_KEY = ApiInterface.KEY,
    user_name = text(R.id.register_name),
    user_email = text(R.id.register_email),
    user_password = text(R.id.register_password),
    ic_no = text(R.id.register_ic),
    campus_id = chosen(R.id.register_campus, campusList) { it.id },
    college_id = chosen(R.id.register_college, collegeList) { it.id },
    course_id = chosen(R.id.register_course, courseList) { it.id },
    intake_id = chosen(R.id.register_intake, intakeList) { it.id },
    fcm_token = getPref()[PrefKey.FCM_TOKEN, ""]
  )

  override fun setCampuses(campuses: List<CampusData.Data>) {
    // The list is stored before the spinner gets its entries, so it is in place when the selection
    // listener indexes into it.
    campusList = campuses
    setItems(R.id.register_campus, campuses.map { it.campusName })
  }

  override fun setColleges(data: List<CollegeData.Data>) {
    // A new campus choice replaces the college entries, which drops any college picked earlier.
    collegeList = data
    setItems(R.id.register_college, data.map { it.collegeName })
  }

  override fun setCourses(courses: List<CourseData.Data>) {
    courseList = courses
    setItems(R.id.register_course, courses.map { it.courseName })
  }

  override fun setIntake(intakes: List<IntakeData.Data>) {
    intakeList = intakes
    // Month and year joined by a space; for example, month 9 and year 2026 show as "9 2026".
    setItems(R.id.register_intake, intakes.map { "${it.month} ${it.year}" })
  }

  override fun showErrorMessage(message: String) {
    // Anchored to the fragment's root view, so it relies on onViewCreated having run.
    Snackbar.make(viewR, message, Snackbar.LENGTH_LONG).show()
  }
}
