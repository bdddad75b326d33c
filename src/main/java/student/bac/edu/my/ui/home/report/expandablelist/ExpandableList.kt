package student.bac.edu.my.ui.home.report.expandablelist

class ExpandableList {

    private val nodes = ArrayList<INode>()

    fun insert(node: INode) {
        nodes.add(node)
    }

    /**
     * Each node in insertion order, followed by its children while it is expanded.
     */
    fun visibleNodes(): List<INode> = nodes.flatMap { listOf(it) + if (it.isExpanded) it.children else emptyList() }
}
