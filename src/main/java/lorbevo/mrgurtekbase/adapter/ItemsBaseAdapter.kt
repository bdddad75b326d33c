/*
 * Keeps its rows in list and inflates the same holder layout for every one of them. addNewList
 * swaps the whole content with a full refresh, while removeItem drops one row and animates only
 * that removal.
 */
package lorbevo.mrgurtekbase.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * One row of layoutId for each entry of list; subclasses bind the rows.
 */
abstract class ItemsBaseAdapter<T>(private val layoutId: Int) : RecyclerView.Adapter<BaseViewHolder>() {

    val list = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun getItemCount() = list.size

    /**
     * Copies the entries, so later changes to the passed list don't reach the adapter.
     */
    fun addNewList(list: List<T>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * position must be in 0 until list.size, or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }
}
