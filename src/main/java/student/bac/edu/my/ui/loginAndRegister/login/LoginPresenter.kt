/*
 * Validates login input, shows progress and passes valid credentials to LoginInteractor. The
 * interactor calls back here, and both callbacks hide progress before either opening home or
 * showing the error.
 */
package student.bac.edu.my.ui.loginAndRegister.login

import android.util.Patterns

import student.bac.edu.my.data.UserData

class LoginPresenter(val loginView:LoginView) : LoginInteractor.LoginListener{

    val loginModel:LoginInteractor by lazy {
        LoginInteractor(this)
    }

    override fun onSuccess(user: UserData.Data) {
        loginView.hideProgress()
        loginView.goToHome()
    }

    override fun onFailed(message: String) {
        loginView.hideProgress()
        loginView.showErrorMessage(message)
    }

    fun login(email:String,password: String,device_id:String,fcm:String){
        // Checks run in order and stop at the first failure: a valid email with a 5-character
        // password skips the empty check and fails the length rule.
        when {
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> loginView.showErrorMessage("Enter valid email")
            password.isEmpty() -> loginView.showErrorMessage("Enter password")
            password.length <8 -> loginView.showErrorMessage("Password length should be minimum of 8 characters")
            else -> {
                loginView.showProgress()
                loginModel.verifyCredential(email,password,device_id,fcm)
            }
        }

    }
}
