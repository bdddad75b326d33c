/*
 * Sends login credentials through the API client. On success it saves the user as JSON and the
 * user id in preferences, clearing stored notifications when that id differs from the last saved
 * one, then tells the listener. Errors go straight to onFailed.
 */
package student.bac.edu.my.ui.loginAndRegister.login

import com.google.gson.Gson

import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.database.StudentDatabase
import student.bac.edu.my.database.dao.NotificationDao
import student.bac.edu.my.networking.apiHitter
import student.bac.edu.my.networking.ResponseConsumer
import student.bac.edu.my.util.preference.constants.PrefKey
import student.bac.edu.my.util.rxkotlin.Transformers

class LoginInteractor(val loginListener:LoginListener)  {
    interface LoginListener{
        fun onSuccess(user:UserData.Data)
        fun onFailed(message: String)
    }

    /**
     * Null if StudentDatabase.getInstance() gives null, in which case the table clear below is
     * skipped.
     */
    val notificationDao : NotificationDao? by lazy {
        StudentDatabase.getInstance()?.notificationDao()
    }

    fun verifyCredential(email: String,password: String,device_id: String,fcm: String){

        // Both preference writes and any clear finish before onSuccess is called, so the listener
        // sees the new user already stored.
        apiHitter().loginUser(email = email, password = password, device_id = device_id, fcm = fcm).compose(Transformers.applyItoMonS()).subscribe(ResponseConsumer(onRequestSuccess = { data: UserData ->

            getPref().setString(PrefKey.USER,Gson().toJson(data.data))

            val storedId = getPref().mSharedPreferences.getString(getPref().encode(PrefKey.USERID), "default")
            val previousUserId = if(storedId=="default") "" else getPref().decode(storedId)

            //if this is new user
            if(previousUserId!=data.data.id){
                // A missing stored id reads as empty, which differs from any nonempty user id, so
                // a first login also clears the table; the same user logging in again keeps
                // notifications.
                notificationDao?.nukeTable()
            }
            getPref().setString(PrefKey.USERID,data.data.id)

            loginListener.onSuccess(data.data)
        },onRequestError = loginListener::onFailed))
    }
}
