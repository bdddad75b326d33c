/*
 * Shows the stored notifications in a list, or an empty-state icon and text when there are none.
 * When the view is created, the fragment attaches the adapter to the RecyclerView and fills it
 * from the notification DAO. The adapter calls back into showNoNotification when its last row is
 * deleted, so the empty state can also appear later.
 */
package student.bac.edu.my.ui.home.notification

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import lorbevo.mrgurtekbase.KotlinBaseFragment
import lorbevo.mrgurtekbase.visible

import student.bac.edu.my.R
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.ui.home.notification.adapter.NotificationAdapter

class NotificationFragment : KotlinBaseFragment(R.layout.fragment_notification) {
    /**
     * Created once, on first use; the callback lets the adapter show the empty state after
     * deletions.
     */
    private val notificationAdapter by lazy { NotificationAdapter { showNoNotification() } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpNotifications()
    }

    private fun setUpNotifications() {
        val notificationRv = view!!.findViewById<RecyclerView>(R.id.notificationRv)
        notificationRv.adapter = notificationAdapter
        // If the database instance or DAO is null, this falls back to an empty list, so the empty
        // state is shown.
        val notifications = StudentDatabase.getInstance()?.notificationDao()?.getNotifications()
                ?: ArrayList()
        // The two conditions exclude each other here, so exactly one branch runs.
        when {
            notifications.isNotEmpty() -> notificationAdapter.addNewList(notifications)
            notifications.isNullOrEmpty() -> showNoNotification()
        }
    }

    /**
     * Uses view!!, so it must only run while the fragment's view exists.
     */
    fun showNoNotification() {
        view!!.findViewById<ImageView>(R.id.noNotificationIcon).visible()
        view!!.findViewById<TextView>(R.id.noNotificationText).visible()
    }
}
