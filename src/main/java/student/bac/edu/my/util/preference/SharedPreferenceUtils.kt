package student.bac.edu.my.util.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/**
 * Keys and values are both stored Base64-encoded and read back decoded, so a value written by one
 * form is read by every other.
 */
class SharedPreferenceUtils(context: Context) {

    val mSharedPreferences: SharedPreferences = context.getSharedPreferences("student_pref", Context.MODE_PRIVATE)
    val mEditor: SharedPreferences.Editor = mSharedPreferences.edit()

    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    fun decode(text: String): String = String(Base64.decode(text, Base64.NO_WRAP))

    /**
     * A missing key gives default, or "" without one.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T? = null): T =
        (mSharedPreferences.getString(encode(key), null)?.let { decode(it) } ?: default ?: "") as T

    fun <T> getPref(key: String): T = get(key)

    fun <T> setPref(key: String, value: T) = setString(key, value.toString())

    fun setString(key: String, value: String) {
        mEditor.putString(encode(key), encode(value)).commit()
    }
}
