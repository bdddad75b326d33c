/*
 * Shared helpers for toasts, keyboard hiding, uncached Glide requests, visibility and dp sizes,
 * plus a check of a registration body and a permission flow. withPermissions drops permissions
 * that are already held. If any remain, it attaches a PermissionFragment with commitNow and then
 * calls requestPermissions on it, since only an attached fragment can ask. The fragment removes
 * itself when the answer arrives and passes one combined granted flag to the callback set on it.
 */
package student.bac.edu.my.util.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import student.bac.edu.my.data.UserBody

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

/**
 * Does nothing when the fragment has no context, for example after it is detached.
 */
fun Fragment.toast(message: String) {
    context?.toast(message)
}

/**
 * Without its own JVM name this would clash with the Context extension, which also compiles to a
 * static toast(Context, String).
 */
@JvmName("toastIn")
fun toast(context: Context, message: String) = context.toast(message)

fun hideKeyboard(fragment: Fragment) {
    // With no view there is no window to hide the keyboard from, so it returns quietly.
    val view = fragment.view ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Not cached, so a picture replaced on the server under the same name shows anew.
 */
fun ImageView.requestOptions(): RequestOptions =
    RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)

/**
 * Renamed on the JVM for the same reason: the extension already compiles to a static
 * requestOptions(ImageView).
 */
@JvmName("requestOptionsFor")
fun requestOptions(imageView: ImageView) = imageView.requestOptions()

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * The result is truncated toward zero. For example, at density 1.5, 10 dp gives 15 px, while 3 dp
 * gives 4.5 and becomes 4.
 */
fun Int.convertDpToPx(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()

/**
 * "" when the body can be sent, else the message for the first thing wrong.
 */
fun UserBody.checkValidation(): String = when {
    // Checks run in this order and only the first failure is returned. For example, a blank name
    // with a bad email gives "Enter name".
    user_name.isBlank() -> "Enter name"
    !Patterns.EMAIL_ADDRESS.matcher(user_email).matches() -> "Enter valid email"
    // Counts characters, spaces included; 7 characters fail and 8 pass.
    user_password.length < 8 -> "Password length should be minimum of 8 characters"
    ic_no.isBlank() -> "Enter IC/Passport number"
    // The ids use isEmpty rather than isBlank because an unchosen spinner gives "" rather than
    // spaces.
    campus_id.isEmpty() -> "Select campus"
    college_id.isEmpty() -> "Select college"
    course_id.isEmpty() -> "Select course"
    intake_id.isEmpty() -> "Select intake"
    else -> ""
}

/**
 * Runs onGranted when every permission is held, else asks for the missing ones through a headless
 * fragment that receives the answer, so the activity needs no callback of its own.
 */
fun withPermissions(
    permissions: Array<String>,
    activity: Activity,
    requestCode: Int,
    onGranted: () -> Unit,
    onDenied: () -> Unit
) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    // Runs synchronously when every permission is held, which includes an empty array.
    if (missing.isEmpty()) return onGranted()
    val fragment = PermissionFragment()
    // Set before the request, so the answer can never reach the empty default callback.
    fragment.onResult = { granted -> if (granted) onGranted() else onDenied() }
    (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, "permissions").commitNow()
    fragment.requestPermissions(missing.toTypedArray(), requestCode)
}

class PermissionFragment : Fragment() {
    /**
     * Replaced by withPermissions before any request is made.
     */
    var onResult: (Boolean) -> Unit = {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Removes itself first, so no request leaves a fragment behind.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
        // An empty result, which Android gives when a request is interrupted, counts as denied.
        onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
