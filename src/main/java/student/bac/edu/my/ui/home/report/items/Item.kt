package student.bac.edu.my.ui.home.report.items

/**
 * One subject of a day and its mark.
 */
class Item(subjectName: String, val markAttend: String) : BaseItem(subjectName)
