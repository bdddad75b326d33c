/*
 * Text-carrying node base that starts collapsed with an empty, mutable child list.
 */
package student.bac.edu.my.ui.home.report.items

import student.bac.edu.my.ui.home.report.expandablelist.INode

abstract class BaseItem(val text: String) : INode {
    override val children = ArrayList<INode>()
    override var isExpanded = false
}
