/*
 * Retrofit description of the backend endpoints; each method returns an RxJava Single that emits
 * one parsed response or an error. Most calls send form-encoded fields with an API_KEY field
 * defaulted from the companion KEY, while registerUser and updateProfile send a whole body and
 * getCampus passes the key as a query parameter. Paths are relative to the base URL set in Api.
 */
package student.bac.edu.my.networking

import com.google.gson.JsonElement
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import student.bac.edu.my.data.CampusData
import student.bac.edu.my.data.CollegeData
import student.bac.edu.my.data.CourseData
import student.bac.edu.my.data.IntakeData
import student.bac.edu.my.data.ReportData
import student.bac.edu.my.data.Response
import student.bac.edu.my.data.UserBody
import student.bac.edu.my.data.UserData
import student.bac.edu.my.util.CalendarUtil

interface ApiInterface {

    @FormUrlEncoded
    @POST("Course/course_list")
    fun getCourses(
        @Field("API_KEY") apiKey: String = Companion.KEY
    ): Single<CourseData>

    /**
     * Parameter defaults apply only to Kotlin callers; user_type is sent as student unless the
     * caller passes another value.
     */
    @FormUrlEncoded
    @POST("User/SignIn")
    fun loginUser(
        @Field("API_KEY") apiKey: String = Companion.KEY,
        @Field("user_email") email: String,
        @Field("user_password") password: String,
        @Field("device_id") device_id: String,
        @Field("fcm_token") fcm: String,
        @Field("user_type") user_type: String = "student"
    ): Single<UserData>

    /**
     * current_date defaults to CalendarUtil.getCurrentTimeString evaluated when this method is
     * called, not when the server receives the request.
     */
    @FormUrlEncoded
    @PUT("Attendance/mark_attendance")
    fun markAttendance(
        @Field("API_KEY") apiKey: String = Companion.KEY,
        @Field("user_id") user_id: String,
        @Field("qr_code") qr_code: String,
        @Field("device_id") device_id: String,
        @Field("attend_time") attend_time: String,
        @Field("reason") reason: String,
        @Field("current_date") currentDate: String = CalendarUtil.getCurrentTimeString()
    ): Single<Response>

    @FormUrlEncoded
    @POST("Attendance/attendanceReportStudent")
    fun attendanceReport(
        @Field("API_KEY") apiKey: String = Companion.KEY,
        @Field("student_id") studentId: String,
        @Field("start_date") startDate: String,
        @Field("end_date") endDate: String
    ): Single<ReportData>

    /**
     * The body is serialized by the Gson converter, and the reply is left as a raw JsonElement for
     * the caller to inspect.
     */
    @POST("User/signup")
    fun registerUser(@Body user: UserBody): Single<JsonElement>

    /**
     * The caller builds the RequestBody itself, and Retrofit sends it as given without Gson
     * conversion.
     */
    @POST("User/userProfileUpdate")
    fun updateProfile(@Body request: RequestBody): Single<UserData>

    @FormUrlEncoded
    @POST("Intake/intake_list")
    fun getIntake(
        @Field("API_KEY") apiKey: String = Companion.KEY,
        @Field("course_id") courseId: String
    ): Single<IntakeData>

    @FormUrlEncoded
    @POST("College/college_list")
    fun getColleges(
        @Field("API_KEY") apiKey: String = Companion.KEY,
        @Field("campus_id") campusId: String
    ): Single<CollegeData>

    /**
     * A GET cannot carry form fields, so the key goes in the URL query here.
     */
    @GET("Campus/campus_list")
    fun getCampus(
        @Query("API_KEY") apiKey: String = Companion.KEY
    ): Single<CampusData>

    companion object{
        val KEY = "YOUR_API_KEY"
    }
}
