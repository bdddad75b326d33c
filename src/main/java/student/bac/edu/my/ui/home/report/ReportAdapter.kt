/*
 * Flattens an ExpandableList into rows and caches them, rebuilding the cache on setList and after
 * every tap that toggles a node. The layout id doubles as the view type, so onCreateViewHolder
 * inflates whatever getItemViewType picked: the subject layout for an Item, the day layout for any
 * other node. A click on a bound row flips the node's expanded flag when it has children, rebuilds
 * the rows, then reports the tap to the listener.
 */
package student.bac.edu.my.ui.home.report

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import lorbevo.mrgurtekbase.adapter.BaseViewHolder

import student.bac.edu.my.R
import student.bac.edu.my.ui.home.report.expandablelist.ExpandableList
import student.bac.edu.my.ui.home.report.expandablelist.INode
import student.bac.edu.my.ui.home.report.items.BaseItem
import student.bac.edu.my.ui.home.report.items.Item

/**
 * Shows the visible rows of an ExpandableList: day rows, which open and close on a tap, and the
 * subject rows of the open days.
 */
class ReportAdapter(private val context: Context, private val listener: Listener) : RecyclerView.Adapter<BaseViewHolder>() {

    interface Listener {
        fun onListItemClick(pos: Int, item: INode?)
    }

    /**
     * rows is a snapshot of this list. Changes made directly to its nodes show only after the next
     * refresh.
     */
    private var list = ExpandableList()
    private var rows: List<INode> = emptyList()

    fun setList(list: ExpandableList) {
        this.list = list
        refresh()
    }

    fun clear() = setList(ExpandableList())

    /**
     * Rebuilds every row and notifies a full change, so expanding or collapsing gets no per-row
     * animation.
     */
    private fun refresh() {
        rows = list.visibleNodes()
        notifyDataSetChanged()
    }

    /**
     * Returns a layout resource id, which onCreateViewHolder inflates directly.
     */
    override fun getItemViewType(position: Int) =
        if (rows[position] is Item) R.layout.item_report_subject else R.layout.item_report_day

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val node = rows[position]
        // Every shown node must be a BaseItem; any other INode type throws ClassCastException
        // here.
        holder.itemView.findViewById<TextView>(R.id.report_item_text).text = (node as BaseItem).text
        if (node is Item) holder.itemView.findViewById<TextView>(R.id.report_item_mark).text = node.markAttend
        holder.itemView.setOnClickListener {
            // Read at click time because the row may have moved since binding. It is -1
            // (NO_POSITION) while the row is being removed.
            val pos = holder.adapterPosition
            // Only nodes with children toggle. Example: a closed day at row 0 with 2 subjects
            // opens, and rows 1 and 2 become its subjects.
            if (node.children.isNotEmpty()) {
                node.isExpanded = !node.isExpanded
                refresh()
            }
            // pos was read before refresh. The tapped row keeps its own position anyway, since its
            // children appear or vanish below it.
            listener.onListItemClick(pos, node)
        }
    }
}
