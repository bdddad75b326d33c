package student.bac.edu.my.ui.home.report.items

/**
 * One day of the report; its subjects are its children.
 */
class DayItem(date: String) : BaseItem(date) {

    fun insert(item: Item) {
        children.add(item)
    }
}
