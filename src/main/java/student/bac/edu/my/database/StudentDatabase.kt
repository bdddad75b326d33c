package student.bac.edu.my.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import student.bac.edu.my.app.App
import student.bac.edu.my.database.dao.NotificationDao
import student.bac.edu.my.database.entity.Notification

/**
 * Changing Notification's schema needs a higher version and a migration for existing student.db
 * files.
 */
@Database(entities = [Notification::class], version = 1)
abstract class StudentDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        @Volatile
        private var INSTANCE: StudentDatabase? = null

        fun getInstance(): StudentDatabase? {
            if (INSTANCE == null) {
                synchronized(StudentDatabase::class) {
                    // App.onCreate must have run before the first call. Checked again under the
                    // lock, so a thread that waited here keeps the instance another one built.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(App.getApp(), StudentDatabase::class.java, "student.db")
                            .allowMainThreadQueries()
                            .build()
                }
            }
            return INSTANCE
        }

        fun destroyInstance() {
            // The next getInstance call rebuilds it.
            INSTANCE = null
        }
    }
}
