/*
 * Gson turns a JSON response into UserData by matching each JSON key to the property that carries
 * the same @SerializedName. The top-level Message, Status and data keys fill message, status and
 * the nested Data object. Data's fields take the response's snake_case keys one to one.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

/**
 * Gson matches names case-sensitively, so the capitalized "Message" and "Status" must appear
 * exactly so in the JSON; a lowercase "message" key would not bind here.
 */
data class UserData(@SerializedName("Message") var message: String,
                    @SerializedName("Status") var status: Boolean,
                    @SerializedName("data") var data: Data) {

    /**
     * Filled from the "data" object. Gson binds each key by its serialized name, so the order of
     * these parameters does not matter. Every value, including ids, intake year and timestamps,
     * stays a raw String and is never parsed.
     */
    data class Data(@SerializedName("baseUrl") var baseUrl: String,
                    @SerializedName("campus_id") var campusId: String,
                    @SerializedName("college_file") var collegeFile: String,
                    @SerializedName("college_file_path") var collegeFilePath: String,
                    @SerializedName("college_id") var collegeId: String,
                    @SerializedName("college_name") var collegeName: String,
                    @SerializedName("course_id") var courseId: String,
                    @SerializedName("course_name") var courseName: String,
                    @SerializedName("created_on") var createdOn: String,
                    @SerializedName("device_id") var deviceId: String,
                    @SerializedName("fcm_token") var fcmToken: String,
                    @SerializedName("id") var id: String,
                    @SerializedName("intake_id") var intakeId: String,
                    @SerializedName("intake_month") var intakeMonth: String,
                    @SerializedName("intake_year") var intakeYear: String,
                    @SerializedName("mobile") var mobile: String,
                    @SerializedName("student_ic_passport") var studentIcPassport: String,
                    @SerializedName("student_id") var studentId: String,
                    @SerializedName("updated_on") var updatedOn: String,
                    @SerializedName("user_image") var userImage: String,
                    @SerializedName("user_img_path") var userImgPath: String,
                    @SerializedName("user_status") var userStatus: String,
                    @SerializedName("user_type") var userType: String,
                    @SerializedName("useremail") var useremail: String,
                    @SerializedName("username") var username: String,
                    @SerializedName("utc_created_on") var utcCreatedOn: String,
                    @SerializedName("utc_updated_on") var utcUpdatedOn: String)

}
