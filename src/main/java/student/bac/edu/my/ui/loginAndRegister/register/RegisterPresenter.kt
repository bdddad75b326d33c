/*
 * Connects the register screen to RegisterInteractor. Each view-facing method shows progress and
 * starts one request, and the RegisterListener overrides hide progress and hand the result or
 * error to the view. The presenter registers itself as the interactor's listener, so every
 * response comes back through these overrides.
 */
package student.bac.edu.my.ui.loginAndRegister.register

import student.bac.edu.my.data.CampusData
import student.bac.edu.my.data.CollegeData
import student.bac.edu.my.data.CourseData
import student.bac.edu.my.data.IntakeData
import student.bac.edu.my.data.UserBody
import student.bac.edu.my.ui.loginAndRegister.register.RegisterInteractor.RegisterListener
import student.bac.edu.my.util.extension.checkValidation

class RegisterPresenter(val registerView: RegisterView) : RegisterListener {

    /**
     * Built on first use, so creating the presenter does not create the interactor until a request
     * is made.
     */
    val model: RegisterInteractor by lazy { RegisterInteractor(this) }


    override fun onError(message: String) {
        registerView.hideProgress()
        registerView.showErrorMessage(message)
    }

    override fun onGetCampusesList(campuses: List<CampusData.Data>) {
        registerView.hideProgress()
        registerView.setCampuses(campuses)
    }

    override fun onGetCollegesList(data: List<CollegeData.Data>) {
        registerView.hideProgress()
        registerView.setColleges(data)
    }


    override fun onGetCoursesList(courses: List<CourseData.Data>) {
        registerView.hideProgress()
        registerView.setCourses(courses)
    }

    override fun onGetIntake(intakes: List<IntakeData.Data>) {
        registerView.hideProgress()
        registerView.setIntake(intakes)
    }

    /**
     * After a successful registration, the confirmation text goes through the same message method
     * as errors, and the screen is closed with onBackPress.
     */
    override fun onRegisterUser() {
        registerView.hideProgress()
        registerView.showErrorMessage("User registered")
        registerView.onBackPress()
    }

    /**
     * checkValidation returns an empty string when the user body passes. Any other text is shown
     * as the error, and no request is sent.
     */
    fun registerUser(user: UserBody) {
        val validationError = user.checkValidation()
        if (validationError.isEmpty())
            model.doRegisterUser(user)
        else
            registerView.showErrorMessage(validationError)
    }

    fun getCampusesList() {
        registerView.showProgress()
        model.doGetCampusesList()
    }

    fun getCollegesList(id: String) {
        registerView.showProgress()
        model.doGetCollegesList(id)
    }

    fun getCoursesList(){
        registerView.showProgress()
        model.doGetCoursesList()
    }

    fun getIntake(id: String){
        registerView.showProgress()
        model.doGetIntake(id)
    }
}
