/*
 * Mutable holder of a user's credentials, identity, enrolment IDs and token, all as strings; each
 * field defaults to empty except user_type, which defaults to "student".
 */
package student.bac.edu.my.data

data class UserBody (
        var API_KEY: String = "",
        var user_name: String = "",
        var user_email: String = "",
        var user_password: String = "",
        var ic_no: String = "",
        var campus_id: String = "",
        var college_id: String = "",
        var course_id: String = "",
        var intake_id: String = "",
        var fcm_token: String = "",
        var user_type: String = "student"
)
