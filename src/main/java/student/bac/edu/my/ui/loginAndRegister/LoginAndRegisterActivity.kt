/*
 * Hosts the login and register flow. On creation it sets the layout, shows LoginFragment in
 * login_reg_container and asks Firebase for the instance ID. When that request succeeds, the token
 * is saved under the encoded FCM_TOKEN key through the preference editor. Only a success listener
 * is attached.
 */
package student.bac.edu.my.ui.loginAndRegister

import android.os.Bundle
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import lorbevo.mrgurtekbase.KotlinBaseActivity
import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.ui.loginAndRegister.login.LoginFragment
import student.bac.edu.my.util.preference.constants.PrefKey

class LoginAndRegisterActivity : KotlinBaseActivity(R.id.login_reg_container) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_reg)
        // An empty Bundle is passed, so LoginFragment starts without arguments.
        navigateToFragment( LoginFragment::class.java , Bundle() )

        getAndSaveFcmToPref()


    }

    private fun getAndSaveFcmToPref() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(object : OnSuccessListener<InstanceIdResult> {
            override fun onSuccess(result: InstanceIdResult) {
                // Key and token are stored encoded
                val pref = this@LoginAndRegisterActivity.getPref()
                pref.mEditor.putString(pref.encode(PrefKey.FCM_TOKEN), pref.encode(result.token))
                pref.mEditor.commit()
            }
        })
    }


}
