/*
 * Shows the splash layout, then after 1300 ms asks for storage and camera permissions through
 * withPermissions. The first callback opens HomeActivity when a saved user parses from
 * preferences, or LoginAndRegisterActivity otherwise. The second callback toasts a request to
 * accept all permissions. Every path ends with finish(), so the splash screen does not stay on the
 * back stack.
 */
package student.bac.edu.my.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.google.gson.Gson

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.util.extension.toast
import student.bac.edu.my.util.extension.withPermissions
import student.bac.edu.my.util.preference.constants.PrefKey

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkPermissionAndProceed()
    }

    private fun checkPermissionAndProceed() {
        // Handler() binds to the calling thread's looper, which is the main thread in onCreate, so
        // the block runs on the UI thread.
        Handler().postDelayed({
            withPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), this, 15000, {
                    if (isUserExist()) {
                        startActivity(Intent(this, HomeActivity::class.java))
                        finish()
                    } else {
                        startActivity(Intent(this, LoginAndRegisterActivity::class.java))
                        finish()
                    }
                }, {runOnUiThread {
                    toast(
                        this,
                        "Please Accept All Permissions."
                    )
                }

                finish()})

        }, 1300)
    }

    fun isUserExist(): Boolean {
        val pref = getPref()

        // This is true only when the stored USER preference deserializes to a non-null
        // UserData.Data, and it checks none of the fields.
        return Gson().fromJson(pref[PrefKey.USER, ""], UserData.Data::class.java) != null
    }
}
