/*
 * Gson model of a campus list reply. The annotations map the capitalised "Message" and "Status"
 * keys and the lowercase "data" array onto Kotlin names.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

data class CampusData(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Boolean,
    @SerializedName("data")
    val `data`: List<Data>
) {
    /**
     * One campus record. Its id, status and all four timestamps stay plain strings, so any
     * conversion to numbers or dates happens after parsing.
     */
    data class Data(
        @SerializedName("campus_name")
        val campusName: String,
        @SerializedName("created_on")
        val createdOn: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("updated_on")
        val updatedOn: String,
        @SerializedName("utc_created_on")
        val utcCreatedOn: String,
        @SerializedName("utc_updated_on")
        val utcUpdatedOn: String
    )
}
