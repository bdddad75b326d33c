/*
 * Same reply shape as the college model, with a message, a boolean status and a list, but its
 * records describe courses rather than campuses.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

data class CourseData(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Boolean,
    @SerializedName("data") val data: List<Data>,
) {
    /**
     * One course record that holds course_name and course_status in place of the campus and
     * college fields, with the same id and timestamp keys, all read as strings.
     */
    data class Data(
        @SerializedName("course_name") val courseName: String,
        @SerializedName("course_status") val courseStatus: String,
        @SerializedName("created_on") val createdOn: String,
        @SerializedName("id") val id: String,
        @SerializedName("updated_on") val updatedOn: String,
        @SerializedName("utc_created_on") val utcCreatedOn: String,
        @SerializedName("utc_updated_on") val utcUpdatedOn: String,
    )
}
