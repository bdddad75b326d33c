package student.bac.edu.my.ui.home.report.expandablelist

/**
 * A row of an ExpandableList; its children show below it while it is expanded.
 */
interface INode {
    val children: List<INode>
    var isExpanded: Boolean
}
