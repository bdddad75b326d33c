/*
 * Gson-mapped JSON reply that carries only a message and a status flag.
 */
package student.bac.edu.my.data

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Message")
    val message: String,
    @SerializedName("Status")
    val status: Boolean
)
