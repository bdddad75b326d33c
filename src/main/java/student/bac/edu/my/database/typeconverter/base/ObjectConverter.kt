/*
 * Base for Room converters that store any value as Java-serialized bytes and read it back; a
 * subclass fixes T, and the value must be Serializable for writeObject to succeed.
 */
package student.bac.edu.my.database.typeconverter.base

import android.arch.persistence.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

abstract class ObjectConverter<T> {
    @TypeConverter
    fun convertToBytes(obj: T): ByteArray {
        ByteArrayOutputStream().use { bos ->
            ObjectOutputStream(bos).use { oos ->
                oos.writeObject(obj)
                return bos.toByteArray()
            }
        }
    }

    @TypeConverter
    @Suppress("UNCHECKED_CAST")
    fun convertFromBytes(bytes: ByteArray): T {
        // The cast to T is unchecked because of type erasure, so the stored object's type is not
        // verified here.
        ByteArrayInputStream(bytes).use { bis ->
            ObjectInputStream(bis).use { ois ->
                return ois.readObject() as T
            }
        }
    }
}
