/*
 * Lists what the register presenter needs from its screen: the inherited BaseView progress,
 * message and back methods, plus setters that fill the campus, college, course and intake lists.
 */
package student.bac.edu.my.ui.loginAndRegister.register

import student.bac.edu.my.base.BaseView
import student.bac.edu.my.data.CampusData
import student.bac.edu.my.data.CollegeData
import student.bac.edu.my.data.CourseData
import student.bac.edu.my.data.IntakeData

interface RegisterView: BaseView {

    fun setCampuses(campuses: List<CampusData.Data>)
    fun setColleges(data: List<CollegeData.Data>)
    fun setCourses(courses: List<CourseData.Data>)
    fun setIntake(intakes: List<IntakeData.Data>)

}
