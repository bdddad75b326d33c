/*
 * Room entity for one stored notification; id is the string primary key, so inserting an existing
 * id replaces that row.
 */
package student.bac.edu.my.database.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "notification")
data class Notification(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = "0",

    @ColumnInfo(name = "text")
    var text: String = "",

    @ColumnInfo(name = "date")
    var date: String = ""
)
