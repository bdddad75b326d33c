/*
 * Generic Room write operations that entity DAOs inherit; both inserts replace any existing row
 * with the same primary key.
 */
package student.bac.edu.my.database.dao

import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Update

interface BaseDao<T> {

    /**
     * Rows are matched by primary key; entities without a matching row are not written.
     */
    @Update
    fun update(data: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(data: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: T)

    @Delete
    fun deleteList(data: List<T>)

    @Delete
    fun delete(data: T)

    @Delete
    fun deleteMultiple(data: List<T>)

}
