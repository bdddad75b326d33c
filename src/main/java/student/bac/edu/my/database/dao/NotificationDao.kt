/*
 * Room access to the notification table: reads every row or empties the table, alongside the
 * inherited writes.
 */
package student.bac.edu.my.database.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import student.bac.edu.my.database.entity.Notification

@Dao
interface NotificationDao : BaseDao<Notification> {
    @Query("SELECT * FROM notification")
    fun getNotifications() : List<Notification>?

    @Query("DELETE FROM notification")
    fun nukeTable()
}
