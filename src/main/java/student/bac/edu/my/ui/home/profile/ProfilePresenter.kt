/*
 * Sits between ProfileView and ProfileInteractor. It shows progress before an update starts, hides
 * it on either outcome, and then forwards the result or the error to the view.
 */
package student.bac.edu.my.ui.home.profile

import student.bac.edu.my.data.UserData

class ProfilePresenter(val profileView: ProfileView) : ProfileInteractor.ProfileInteractorListener{

    /**
     * Created on first update, with this presenter as its result listener.
     */
    val interactor: ProfileInteractor by lazy { ProfileInteractor(this) }



    fun updateProfile(email : String,user_id : String,file : String){
        profileView.showProgress()
        interactor.doUpdateProfile(email,user_id,file)
    }

    override fun onUpdateProfile(data: UserData) {
        profileView.hideProgress()
        profileView.onProfileUpdated(data)
    }

    override fun onError(message: String) {
        profileView.hideProgress()
        profileView.showErrorMessage(message)
    }
}
