/*
 * Checks that incoming Firebase messages are saved through the notification DAO and posted to the
 * system tray, and that the home screen's notification page lists the saved rows and deletes them.
 * The first test drives FirebaseNotificationHandler directly and then reads back both the database
 * and the shadow NotificationManager. The second test fills the database first, opens the page
 * through the bottom navigation and clicks delete buttons. It then checks the database, the
 * RecyclerView and the empty-state views after each click. setUp calls TestSupport.setUpDevice,
 * which destroys the database instance so each test starts with no rows.
 */
package student.bac.edu.my

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.entity.Notification
import student.bac.edu.my.notification.FirebaseNotificationHandler
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.home.notification.NotificationFragment
import student.bac.edu.my.util.CalendarUtil

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * A getter rather than a stored value, so every access asks StudentDatabase for its current
     * instance and picks up the one created after setUp destroyed the old one.
     */
    private val dao get() = StudentDatabase.getInstance()!!.notificationDao()

    @Before
    fun setUp() = TestSupport.setUpDevice()

    @Test
    fun messagesAreStoredAndShownInTheTray() {
        // Built through Robolectric so the service's onCreate runs before messages are delivered.
        val service = Robolectric.buildService(FirebaseNotificationHandler::class.java).create().get()
        service.onMessageReceived(RemoteMessage("m1", RemoteMessage.Notification("Class moved", "Room 5")))
        // A message with neither id nor title must still be stored; only the "Room 5" row's id is
        // asserted.
        service.onMessageReceived(RemoteMessage(null, RemoteMessage.Notification(null, "Bring your ID")))
        // Sorted by text because storage order is not part of the contract; "Bring your ID" sorts
        // before "Room 5", so index 1 is the m1 message.
        val rows = dao.getNotifications()!!.sortedBy { it.text }
        assertEquals(listOf("Bring your ID", "Room 5"), rows.map { it.text })
        assertEquals("m1", rows[1].id)
        rows.forEach { assertEquals(CalendarUtil.getCurrentDate(), it.date) }
        val app = RuntimeEnvironment.getApplication()
        // single() requires the two messages to leave exactly one entry in the tray.
        val tray = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Student Attendance ", tray.extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals(R.drawable.ic_learning, tray.smallIcon.resId)
        assertEquals(HomeActivity::class.java.name, shadowOf(tray.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun homeListsStoredMessagesAndDeletesThem() {
        dao.insertAll(listOf(Notification("1", "Room 5", "1/3/2026"), Notification("2", "Bring your ID", "2/3/2026")))
        TestSupport.saveUser()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Idles the main looper for a second before and after the click, so pending fragment
        // transactions and posted work finish on both sides.
        val click = { v: View -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); v.performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // Taps the notification tab and returns whatever fragment then sits in homeContainer.
        val open = { click(home.findViewById(R.id.notificationItem)); home.supportFragmentManager.findFragmentById(R.id.homeContainer) }
        var page = open().also { assertTrue(it is NotificationFragment) }!!.view!!
        val rv = page.findViewById<RecyclerView>(R.id.notificationRv)
        val row = { i: Int, id: Int -> rv.getChildAt(i).findViewById<TextView>(id) }
        // Rows appear in insertion order, and the first row also shows its date string unchanged.
        assertEquals(listOf("Room 5", "1/3/2026", "Bring your ID"), listOf(row(0, R.id.notification_text).text, row(0, R.id.notification_date).text, row(1, R.id.notification_text).text).map { it.toString() })
        // Reads the visibility of the empty icon and text, in that order, from whichever page view
        // `page` currently holds.
        val empty = { listOf(R.id.noNotificationIcon, R.id.noNotificationText).map { page.findViewById<View>(it).visibility } }
        click(row(0, R.id.notification_delete))
        assertEquals(listOf("2"), dao.getNotifications()!!.map { it.id })
        // After one delete, one row remains and the empty state stays hidden.
        assertEquals(listOf(1, View.GONE, View.GONE), listOf(rv.childCount) + empty())
        assertEquals("Bring your ID", row(0, R.id.notification_text).text.toString())
        click(row(0, R.id.notification_delete))
        assertEquals(0, dao.getNotifications()!!.size)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), empty())
        click(home.findViewById(R.id.scannerItem))
        // Leaving for the scanner and coming back builds a new page, so the empty state must come
        // from loading an empty database and not only from the delete handler; reassigning page
        // makes empty() read the new view.
        page = open()!!.view!!
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), empty())
    }
}
