package student.bac.edu.my.database.helper

import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.dao.NotificationDao

object DatabaseHelper {
    // Resolves the DAO matching the requested type, or null if none is known.
    private inline fun <reified T : Any> getDao(): T? {
        return when (T::class) {
            NotificationDao::class -> StudentDatabase.getInstance()!!.notificationDao() as T

            else -> null
        }
    }
}
