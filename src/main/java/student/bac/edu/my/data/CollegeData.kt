/*
 * Describes a JSON reply as Gson reads it: a message, a boolean status and a list of records, with
 * each @SerializedName giving the exact JSON key that a property is filled from.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

data class CollegeData(
    @SerializedName("Message") val message: String,
    @SerializedName("Status") val status: Boolean,
    @SerializedName("data") val data: List<Data>,
) {
    /**
     * One record of the list, in which ids, status and both the local and the UTC timestamps are
     * all kept as plain strings.
     */
    data class Data(
        @SerializedName("campus_id") val campusId: String,
        @SerializedName("campus_name") val campusName: String,
        @SerializedName("college_name") val collegeName: String,
        @SerializedName("college_status") val collegeStatus: String,
        @SerializedName("created_on") val createdOn: String,
        @SerializedName("id") val id: String,
        @SerializedName("updated_on") val updatedOn: String,
        @SerializedName("utc_created_on") val utcCreatedOn: String,
        @SerializedName("utc_updated_on") val utcUpdatedOn: String,
    )
}
