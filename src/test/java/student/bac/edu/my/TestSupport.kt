package student.bac.edu.my

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.util.preference.constants.PrefKey
import java.util.concurrent.TimeUnit

/**
 * The host's part shared by the tests: a MockWebServer behind the server setting, a device id,
 * granted permissions, a saved user and a bounded wait for answers on the main looper.
 */
object TestSupport {

    val server: MockWebServer by lazy {
        MockWebServer().also {
            it.start()
            System.setProperty("bac.server", it.url("/bac_edu").toString())
        }
    }

    /**
     * Answers each request whose path ends with a key with its response; anything else gets 404.
     */
    fun answer(vararg routes: Pair<String, MockResponse>) {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                routes.firstOrNull { request.path.substringBefore('?').endsWith(it.first) }?.second
                    ?: MockResponse().setResponseCode(404).setBody("""{"Message":"not found"}""")
        })
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) Unit
    }

    fun json(body: String, code: Int = 200) = MockResponse().setResponseCode(code).setBody(body)

    fun takeRequest(): RecordedRequest = server.takeRequest(5, TimeUnit.SECONDS)!!

    /**
     * A fresh database for this test's application, the device's id and the splash's permissions.
     */
    fun setUpDevice() {
        server
        StudentDatabase.destroyInstance()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    fun user(id: String = "7", collegeId: String = "1") = UserData.Data(
        "", "1", "template.png", "/assets/colleges/", collegeId, "Business", "2", "Diploma in IT", "", "device-1", "token",
        id, "1", "January", "2026", "", "IC123", "BAC0007", "", "me.png", "/assets/users/", "1", "student",
        "ann@example.com", "Ann Lee", "", ""
    )

    fun saveUser(user: UserData.Data = user()) = getPref().setPref(PrefKey.USER, Gson().toJson(user))

    /**
     * Runs the main looper until the condition holds, for at most five seconds.
     */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    /**
     * What reaches RxJava's error handler when an answer that [leave] left pending arrives later.
     */
    fun lateAnswerErrors(leave: () -> Unit): List<Throwable> {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        leave()
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        RxJavaPlugins.reset()
        return errors
    }

    /**
     * The next activity of this app that the given one started, past the host's own intents.
     */
    fun nextStarted(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.packageName == "student.bac.edu.my" }

    fun nextActivityName(activity: Activity): String? = nextStarted(activity)?.component?.className
}
