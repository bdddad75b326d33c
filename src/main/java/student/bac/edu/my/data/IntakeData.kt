/*
 * Models a JSON reply that Gson maps through the SerializedName keys. The reply holds a message, a
 * status flag and a list of intake records, and each record ties a course to a month and year.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

data class IntakeData(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Boolean,
    @SerializedName("data")
    val `data`: List<Data>
) {
    /**
     * Every field, including the dates and the year, is a string, so any parsing into numbers or
     * dates happens outside this class.
     */
    data class Data(
        @SerializedName("course_id")
        val courseId: String,
        @SerializedName("course_name")
        val courseName: String,
        @SerializedName("created_on")
        val createdOn: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("intake_status")
        val intakeStatus: String,
        @SerializedName("month")
        val month: String,
        @SerializedName("updated_on")
        val updatedOn: String,
        @SerializedName("utc_created_on")
        val utcCreatedOn: String,
        @SerializedName("utc_updated_on")
        val utcUpdatedOn: String,
        @SerializedName("year")
        val year: String
    )
}
