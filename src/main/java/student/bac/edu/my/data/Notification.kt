/*
 * Holds an id, title and text, and the defaults let it be built with no arguments.
 */
package student.bac.edu.my.data

data class Notification(
    val id: String = "",
    val text: String = "",
    val title: String = ""
)
