/*
 * Mutable date and text strings, and the empty defaults allow construction with no arguments.
 */
package student.bac.edu.my.data

data class TempData(var date:String= "", var text: String = "" )
