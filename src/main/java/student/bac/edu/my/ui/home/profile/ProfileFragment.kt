/*
 * Shows the signed-in user's profile, read as JSON from the USER preference. It lets the user edit
 * the email and pick a new image from the gallery, then sends both through ProfilePresenter. The
 * picked file path is kept in selectedImageFilePath and also in bundle, which feeds the image
 * preview dialog. Edit mode starts from edit_enable_icon, and discardEdit returns the buttons to
 * the read-only layout. After an update, the returned email and image are merged into the cached
 * userData and written back to preferences; on error the email field goes back to the cached
 * value.
 */
package student.bac.edu.my.ui.home.profile

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.util.Patterns
import android.view.View

import com.bumptech.glide.Glide
import com.google.gson.Gson

import lorbevo.mrgurtekbase.KotlinBaseFragment
import lorbevo.mrgurtekbase.disable

import kotlinx.android.synthetic.main.fragment_profile.view.*

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.networking.Api
import student.bac.edu.my.ui.dialog.ImageDialog
import student.bac.edu.my.ui.loginAndRegister.LoginAndRegisterActivity
import student.bac.edu.my.util.FileUtils
import student.bac.edu.my.util.extension.hideKeyboard
import student.bac.edu.my.util.extension.requestOptions
import student.bac.edu.my.util.extension.toast
import student.bac.edu.my.util.preference.constants.PrefKey

class ProfileFragment : KotlinBaseFragment(R.layout.fragment_profile), ProfileView {

    lateinit var rView: View
    val REQUEST_CODE = 100
    lateinit var bundle: Bundle

    var selectedImageFilePath: String = ""

    val profilePresenter by lazy { ProfilePresenter(this) }

    var userData: UserData.Data


    /**
     * userData is parsed at construction, before any view exists, so the USER preference must
     * already hold the JSON by then. This one object is later changed in onProfileUpdated and
     * saved back.
     */
    init {
        userData = Gson().fromJson(
            getPref().getPref<String>(PrefKey.USER),
            UserData.Data::class.java
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rView = view
        // A new bundle is made each time the view is created. It only ever holds the picked image
        // path under "imagepath".
        bundle = Bundle()
        setUpViews()

    }


    private fun setUpViews() {
        setListener()
        loadData()
    }




    private fun loadData() {
        loadCurrentProfileImage()
        requireView().profile_username.setText(userData.username)
        requireView().profile_email.setText(userData.useremail)
        requireView().profile_college.setText(userData.collegeName)
        requireView().profile_intake_year.setText(userData.intakeYear)
        requireView().profile_course.setText(userData.courseName)
    }


    private fun setListener() {


        // Tapping the profile image shows the picked image
        requireView().profile_image.setOnClickListener {
            opendialog()
        }

        requireView().profile_cancel.setOnClickListener {
            // Reloading the stored image replaces any preview shown from a picked file, and the
            // picked file is dropped so a later save does not upload it.
            discardEdit()
            selectedImageFilePath = ""
            bundle.clear()
            loadCurrentProfileImage()
        }

        requireView().edit_image.setOnClickListener {
            val intent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(intent, REQUEST_CODE)
        }


        // This button only checks the email and locks the field; it never calls the presenter. The
        // empty check runs first so an empty field gets its own message before the pattern check.
        requireView().edit_email_save.setOnClickListener {
            if (requireView().profile_email.text.isEmpty()) {
                context?.toast("Email must not be empty")
            }
            else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().profile_email.text)
                    .matches()
            ) {
                context?.toast("please enter valid Email")

            } else {
                requireView().profile_email.isEnabled = false
                requireView().edit_email_save.visibility = View.GONE
                requireView().edit_email.visibility = View.VISIBLE
            }
        }





        // Entering edit mode swaps edit_enable_icon for the save and cancel buttons, and
        // discardEdit reverses exactly these changes.
        requireView().edit_enable_icon.setOnClickListener {
            requireView().profile_email.isEnabled = true
            requireView().edit_email_save.visibility = View.GONE
            requireView().profile_save.visibility = View.VISIBLE
            requireView().edit_enable_icon.visibility = View.GONE
            requireView().profile_cancel.visibility = View.VISIBLE
        }

        // All stored preferences are cleared through mEditor, USER included, before the login
        // screen opens. finishAffinity then closes this activity and the ones below it in the
        // task, so going back does not return to this profile.
        requireView().profile_logout.setOnClickListener {

            val pref = getPref()
            pref.mEditor.clear()
            pref.mEditor.commit()

            activity?.let { it.startActivity(Intent(it, LoginAndRegisterActivity::class.java)) }
            activity?.finishAffinity()

        }

        // Saving needs both a valid email and a picked image. If selectedImageFilePath is empty,
        // it stops at the toast, so an email-only change is never sent. The checks run in order,
        // so an empty email reports "must not be empty" and not the format message.
        requireView().profile_save.setOnClickListener {
            if (requireView().profile_email.text.isEmpty()) {
                context?.toast("Email must not be empty")
            }
            else if (!Patterns.EMAIL_ADDRESS.matcher(requireView().profile_email.text)
                    .matches()
            ) {
                context?.toast("Please enter valid Email")

            } else if (selectedImageFilePath.isEmpty()) {
                this.toast("Select image first")
            } else {
                discardEdit()
                updateProfile()
            }
        }


    }

    private fun discardEdit() {
        requireView().edit_email.disable()
        requireView().profile_email.disable()
        hideKeyboard(this)


        requireView().edit_email_save.visibility = View.GONE
        requireView().edit_email.visibility = View.GONE
        requireView().profile_save.visibility = View.GONE
        requireView().profile_cancel.visibility = View.GONE


        requireView().edit_enable_icon.visibility = View.VISIBLE
    }

    private fun loadCurrentProfileImage() {

        // A null userImage and an empty one are handled alike, and both leave the image view as it
        // is. Otherwise the name is appended to the users asset path: a name of "a.jpg" loads
        // SERVER_URL/assets/users/a.jpg.
        if ((userData.userImage ?: "").isNotEmpty()) {

            requireView().profile_image.let { image ->
                Glide.with(image.context)
                    .load("${Api.SERVER_URL}/assets/users/${userData.userImage}")
                    .apply(image.requestOptions())
                    .into(image)
            }


        }

    }

    private fun updateProfile() {
        profilePresenter.updateProfile(
            requireView().profile_email.text.toString(),
            userData.id, selectedImageFilePath
        )
    }

    private fun opendialog() {
        // The bundle is filled only in onActivityResult and emptied by cancel, so the dialog opens
        // only while a picked image is pending.
        if (!bundle.isEmpty) {
            showDialog(ImageDialog::class, bundle, true)
        } else context?.toast("No image to show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The upload's callbacks use this view and its activity, so they must not run once it is
        // gone.
        profilePresenter.interactor.disposable?.dispose()
    }

    /**
     * Only non-empty fields in the response overwrite the cache, so a reply without an email or
     * image keeps the old value. The merged userData is then serialized under USER, which the next
     * construction of this fragment reads.
     */
    override fun onProfileUpdated(userData: UserData) {

        if ((userData.data?.useremail ?: "").isNotEmpty()) {
            this.userData.useremail = userData.data.useremail

        }

        if ((userData.data?.userImage ?: "").isNotEmpty()) {
            this.userData.userImage = userData.data.userImage
        }

        val snackBar: Snackbar = Snackbar.make(rView, userData.message, Snackbar.LENGTH_LONG)
        snackBar.show()

        val pref = getPref()
        pref.setPref(PrefKey.USER, Gson().toJson(this.userData))
    }


    override fun showErrorMessage(message: String) {
        val snackBar: Snackbar = Snackbar.make(rView, message, Snackbar.LENGTH_LONG)
        snackBar.show()
        // Restoring the cached email undoes the rejected edit in the field. The picked image path
        // stays as it was.
        requireView().profile_email.setText(userData.useremail)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE && data != null) {
            // FileUtils.getPath turns the returned content URI into a file path for the upload,
            // while Glide previews the URI itself. The path is also put in bundle so the image
            // dialog can show it.
            selectedImageFilePath = FileUtils.getPath(activity!!, data.data)
            bundle.putString("imagepath", selectedImageFilePath)
            Glide.with(this)
                .load(data.data)
                .into(requireView().profile_image)
        }

    }
}
