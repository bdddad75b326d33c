/*
 * Runs the registration screen's network calls and reports each outcome through a callback
 * interface. Every do-method builds a request from apiHitter(), applies
 * Transformers.applyItoMonS() and subscribes with a ResponseConsumer holding two lambdas: one
 * forwards the response's data list (or nothing, for registration) to the matching
 * RegisterListener success method, and the other forwards the error message to onError. No state
 * is kept between calls, so each call starts its own request and the callbacks fire in whatever
 * order the requests finish.
 */
package student.bac.edu.my.ui.loginAndRegister.register

import student.bac.edu.my.data.CampusData
import student.bac.edu.my.data.CollegeData
import student.bac.edu.my.data.CourseData
import student.bac.edu.my.data.IntakeData
import student.bac.edu.my.data.UserBody
import student.bac.edu.my.networking.apiHitter
import student.bac.edu.my.networking.ResponseConsumer
import student.bac.edu.my.util.rxkotlin.Transformers

/**
 * RegisterPresenter passes itself here, so every result goes back to the presenter rather than to
 * a view.
 */
class RegisterInteractor(val registerListener: RegisterListener) {


    fun doRegisterUser(user: UserBody) {
        apiHitter().registerUser(user)
            .compose(Transformers.applyItoMonS())
            .subscribe(
                ResponseConsumer(
                    { registerListener.onRegisterUser() },
                    { registerListener.onError(it) })
            )
    }

    fun doGetCampusesList() {
        apiHitter().getCampus()
            .compose(Transformers.applyItoMonS())
            .subscribe(
                ResponseConsumer(
                    { registerListener.onGetCampusesList(it.data) },
                    { registerListener.onError(it) })
            )
    }


    /**
     * Colleges are requested for a single campus, so the given id is sent as the campusId
     * argument.
     */
    fun doGetCollegesList(id: String) {
        apiHitter().getColleges(campusId = id)
            .compose(Transformers.applyItoMonS())
            .subscribe(
                ResponseConsumer(
                    { registerListener.onGetCollegesList(it.data) },
                    { registerListener.onError(it) })
            )
    }

    fun doGetCoursesList() {
        apiHitter().getCourses()
            .compose(Transformers.applyItoMonS())
            .subscribe(
                ResponseConsumer(
                    { registerListener.onGetCoursesList(it.data) },
                    { registerListener.onError(it) })
            )
    }

    /**
     * Intakes are requested for a single course, so the given id is sent as courseId.
     */
    fun doGetIntake(id: String){
        apiHitter().getIntake(courseId = id)
            .compose(Transformers.applyItoMonS())
            .subscribe(
                ResponseConsumer(
                    { registerListener.onGetIntake(it.data) },
                    { registerListener.onError(it) })
            )
    }

    interface RegisterListener {
        /**
         * The empty default lets a caller report a failure without any text, and implementers
         * inherit that default.
         */
        fun onError(message: String = "")
        fun onRegisterUser()
        fun onGetCampusesList(campuses: List<CampusData.Data>)
        fun onGetCollegesList(data: List<CollegeData.Data>)
        fun onGetCoursesList(courses: List<CourseData.Data>)
        fun onGetIntake(intakes: List<IntakeData.Data>)
    }
}
