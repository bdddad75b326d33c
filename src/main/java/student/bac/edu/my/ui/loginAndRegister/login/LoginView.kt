/*
 * Adds the two navigation calls LoginPresenter makes; progress and error calls come from BaseView.
 */
package student.bac.edu.my.ui.loginAndRegister.login

import student.bac.edu.my.base.BaseView

interface LoginView : BaseView{
    fun goToRegister()
    fun goToHome()
}
