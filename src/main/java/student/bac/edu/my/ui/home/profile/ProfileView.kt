/*
 * Screen contract that adds the updated-profile callback to BaseView.
 */
package student.bac.edu.my.ui.home.profile

import student.bac.edu.my.base.BaseView
import student.bac.edu.my.data.UserData

interface ProfileView : BaseView {
    fun onProfileUpdated(userData: UserData)
}
