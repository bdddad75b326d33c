/*
 * Plain RecyclerView holder that only keeps the inflated row view.
 */
package lorbevo.mrgurtekbase.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
