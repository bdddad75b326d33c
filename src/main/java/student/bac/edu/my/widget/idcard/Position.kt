/*
 * Holds one element's left, top, right and bottom margins in dp.
 */
package student.bac.edu.my.widget.idcard

data class Position(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
    var reference: String = ""
)
