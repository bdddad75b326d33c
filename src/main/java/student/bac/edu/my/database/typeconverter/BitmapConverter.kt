/*
 * Room type converters that store a Bitmap as PNG bytes and decode those bytes back into a Bitmap.
 */
package student.bac.edu.my.database.typeconverter

import android.arch.persistence.room.TypeConverter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object BitmapConverter {
    @TypeConverter
    @JvmStatic
    fun byteToBitmap(bytes: ByteArray): Bitmap? {
        // Returns null when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @TypeConverter
    @JvmStatic
    fun bitmapToByte(bitmap: Bitmap): ByteArray? {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 90 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
        return stream.toByteArray()
    }
}
