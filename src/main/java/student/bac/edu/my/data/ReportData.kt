/*
 * Describes the shape of a JSON report response so Gson can turn it into Kotlin objects. Each
 * property's @SerializedName gives its exact JSON key, so Kotlin names can differ from the
 * capitalised or snake_case keys without breaking parsing. ReportData is the outer envelope, and
 * its data map groups lists of the nested Data records under string keys.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these properties by reflection, not through Kotlin's constructor null checks. A key
 * missing from the JSON therefore leaves its property null despite the non-null type, and the
 * failure surfaces later wherever the value is used. A property can be renamed safely as long as
 * its annotation keeps the JSON key.
 */
data class ReportData(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Boolean,
    @SerializedName("data")
    val `data`: Map<String, List<Data>>,
    @SerializedName("dates_array")
    val datesArray: List<String>
) {
    /**
     * One record inside the data map's lists. Every field, ids and times included, stays the raw
     * String from the JSON, so any number or time parsing is left to the code that reads it. The
     * top-level status is the response's only Boolean.
     */
    data class Data(
        @SerializedName("attend_status")
        val attendStatus: String,
        @SerializedName("campus_id")
        val campusId: String,
        @SerializedName("campus_name")
        val campusName: String,
        @SerializedName("class_id")
        val classId: String,
        @SerializedName("class_level")
        val classLevel: String,
        @SerializedName("class_name")
        val className: String,
        @SerializedName("college_id")
        val collegeId: String,
        @SerializedName("college_name")
        val collegeName: String,
        @SerializedName("combine_lecture_type")
        val combineLectureType: String,
        @SerializedName("course_id")
        val courseId: String,
        @SerializedName("course_name")
        val courseName: String,
        @SerializedName("created_on")
        val createdOn: String,
        @SerializedName("end_time")
        val endTime: String,
        @SerializedName("filter_date")
        val filterDate: String,
        @SerializedName("in_time")
        val inTime: String,
        @SerializedName("intake_id")
        val intakeId: String,
        @SerializedName("intake_month")
        val intakeMonth: String,
        @SerializedName("intake_year")
        val intakeYear: String,
        @SerializedName("lecturer_id")
        val lecturerId: String,
        @SerializedName("lecturer_name")
        val lecturerName: String,
        @SerializedName("mark_attend")
        val markAttend: String,
        @SerializedName("out_time")
        val outTime: String,
        @SerializedName("qr_created_on")
        val qrCreatedOn: String,
        @SerializedName("qr_file")
        val qrFile: String,
        @SerializedName("qr_id")
        val qrId: String,
        @SerializedName("reason")
        val reason: String,
        @SerializedName("sem_name")
        val semName: String,
        @SerializedName("sem_year")
        val semYear: String,
        @SerializedName("semester_id")
        val semesterId: String,
        @SerializedName("start_time")
        val startTime: String,
        @SerializedName("subject_id")
        val subjectId: String,
        @SerializedName("subject_name")
        val subjectName: String,
        @SerializedName("updated_on")
        val updatedOn: String,
        @SerializedName("user_email")
        val userEmail: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("user_name")
        val userName: String,
        @SerializedName("utc_created_on")
        val utcCreatedOn: String,
        @SerializedName("utc_updated_on")
        val utcUpdatedOn: String
    )
}
