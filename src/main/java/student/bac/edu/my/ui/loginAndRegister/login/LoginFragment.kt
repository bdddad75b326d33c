/*
 * Login screen that reads the device's Android ID and saves it to preferences, then on each login
 * tap sends the typed email and password, the device ID and the stored FCM token to
 * LoginPresenter. The presenter reports back through LoginView: errors appear in a Snackbar, the
 * register button adds RegisterFragment, and success starts HomeActivity and closes the current
 * activity.
 */
package student.bac.edu.my.ui.loginAndRegister.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.Button
import android.widget.EditText

import lorbevo.mrgurtekbase.KotlinBaseFragment

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.ui.home.HomeActivity
import student.bac.edu.my.ui.loginAndRegister.register.RegisterFragment
import student.bac.edu.my.util.preference.constants.PrefKey

class LoginFragment : KotlinBaseFragment(R.layout.fragment_login),LoginView{

  /**
   * Read on every login tap, so a token saved after an earlier tap is sent. The key is encoded
   * before lookup. The "default" sentinel means nothing is stored and yields an empty token;
   * anything else is decoded.
   */
  val fcmToken:String get() =
    getPref().encode(PrefKey.FCM_TOKEN).run {
      val storedToken = getPref().mSharedPreferences.getString(this, "default")
      if(storedToken=="default") "" else getPref().decode(storedToken)
      }

  /**
   * Holds "id" only until loadDeviceId runs in onViewCreated; login taps read it at click time, so
   * they send the real Android ID.
   */
  var deviceID:String="id"
  lateinit var viewR:View

  override fun showErrorMessage(message: String) {
    Snackbar.make(viewR, message, Snackbar.LENGTH_LONG).show()
  }

  /**
   * Created on the first login tap, since only the login click reads it.
   */
  val loginPresenter: LoginPresenter by lazy {
    LoginPresenter(this)
  }

  @SuppressLint("HardwareIds")
  private fun loadDeviceId(){
    deviceID=Settings.Secure.getString(activity?.contentResolver,Settings.Secure.ANDROID_ID)
  }

  /**
   * view!! is safe to call only once the view exists, as it does from onViewCreated.
   */
  private fun setListener() = view!!.let { root ->
    root.findViewById<Button>(R.id.register_btn).setOnClickListener {goToRegister()}

    root.findViewById<Button>(R.id.login_btn).setOnClickListener {
      // Field text and fcmToken are read fresh on every tap rather than captured when the listener
      // is set.
      loginPresenter.login(root.findViewById<EditText>(R.id.edit_user).text.toString(),root.findViewById<EditText>(R.id.edit_password).text.toString(),deviceID,fcmToken)
    }
  }

  override fun goToRegister(){
    baselistener.addFragment(RegisterFragment::class)
  }

  override fun goToHome(){
    // Finishing the current activity after starting HomeActivity keeps Back from returning to
    // login.
    activity!!.startActivity(Intent(activity!!,HomeActivity::class.java))
    activity!!.finish()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Must be set before any presenter callback, because showErrorMessage anchors its Snackbar on
    // this view.
    viewR=view
    setListener()
    loadDeviceId()
    getPref().setString(PrefKey.deviceId,deviceID)
  }


}
