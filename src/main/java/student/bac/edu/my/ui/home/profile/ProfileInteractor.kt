/*
 * Uploads a profile update as a multipart form (email, user id, API key and the file at the given
 * path) through the API. It reports the parsed UserData or an error message to the listener passed
 * in at construction.
 */
package student.bac.edu.my.ui.home.profile

import io.reactivex.disposables.Disposable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import student.bac.edu.my.data.UserData
import student.bac.edu.my.networking.ApiInterface
import student.bac.edu.my.networking.ResponseConsumer
import student.bac.edu.my.networking.apiHitter
import student.bac.edu.my.util.rxkotlin.Transformers

class ProfileInteractor(val profileListener: ProfileInteractorListener) {

    interface ProfileInteractorListener {
        fun onError(message: String)

        fun onUpdateProfile(data: UserData)
    }

    /**
     * Set when the request subscribes, so the owner can dispose the in-flight upload. Each call to
     * doUpdateProfile replaces the previous handle.
     */
    var disposable: Disposable? = null

    /**
     * The filepath is wrapped in a File without any existence check, so a bad path only surfaces
     * when the request is built or sent.
     */
    fun doUpdateProfile(email : String,user_id : String,filepath : String){
        apiHitter().updateProfile(prepareMultipartRequest(File(filepath),user_id,email))
            .compose(Transformers.applyItoMonS())
            .doOnSubscribe { disposable = it }
            .subscribe (ResponseConsumer<UserData>(
                {data-> profileListener.onUpdateProfile(data) },
                { profileListener.onError(it) }
            ))
    }

    /**
     * The empty-string defaults never apply here, because doUpdateProfile always passes both
     * values.
     */
    private fun prepareMultipartRequest(file: File,user_id : String = "",email : String = ""): MultipartBody {
        val multipartBuilder = MultipartBody.Builder()
        multipartBuilder.setType(MultipartBody.FORM)
        multipartBuilder.addFormDataPart("user_email",email)
        multipartBuilder.addFormDataPart("API_KEY", ApiInterface.KEY)
        multipartBuilder.addFormDataPart("user_id", user_id)
            // The file part uses the file's own name as its filename and its contents as the body.
            multipartBuilder.addFormDataPart(
                "item_file",
                file.name,
                RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
                )
            )

        return multipartBuilder.build()
    }
}
