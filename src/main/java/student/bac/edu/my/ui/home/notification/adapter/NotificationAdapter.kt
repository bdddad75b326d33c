/*
 * Binds each notification's text and date into a row and handles its delete button. A click
 * deletes the notification from the database, then removes it from the adapter's list, and calls
 * the constructor callback once the list is empty. The adapter itself is the single click listener
 * for all rows and finds the clicked row through the holder stored in the button's tag.
 */
package student.bac.edu.my.ui.home.notification.adapter

import android.view.View

import lorbevo.mrgurtekbase.adapter.BaseViewHolder
import lorbevo.mrgurtekbase.adapter.ItemsBaseAdapter

import kotlinx.android.synthetic.main.item_notification.view.*

import student.bac.edu.my.R
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.entity.Notification

class NotificationAdapter(private val noNotification: () -> Unit) :
        ItemsBaseAdapter<Notification>(R.layout.item_notification), View.OnClickListener {

    /**
     * Fetched on first delete; if it is null, the database delete is skipped but the row is still
     * removed.
     */
    private val notificationDao by lazy {
        StudentDatabase.getInstance()?.notificationDao()
    }

    override fun onBindViewHolder(
            holder: BaseViewHolder,
            position: Int
    ) {
        val notification = list[position]
        holder.itemView.apply {
            notification_text.text = notification.text
            notification_date.text = notification.date
            // The holder is kept on the delete button so the click can find its position
            notification_delete.tag = holder
            notification_delete.setOnClickListener(this@NotificationAdapter)
        }
    }

    override fun onClick(v: View?) {
        val viewHolder = v!!.tag as BaseViewHolder
        // The tag was set in onBindViewHolder; adapterPosition reflects earlier removals, e.g.
        // after deleting row 0, the old row 2 reports 1.
        val position = viewHolder.adapterPosition
        notificationDao?.delete(list[position])
        removeItem(position)
        // Checked after removeItem, so the callback fires only when the last row is gone.
        if (list.isEmpty()) noNotification.invoke()
    }
}
