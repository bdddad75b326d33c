/*
 * Shows a student ID card built from the logged-in user kept in preferences, and exports the same
 * card as a PDF into the public Downloads folder. The user record is parsed once when the fragment
 * is constructed. When the view is created, a six-entry position list is filled with coordinates
 * that depend on whether the college id is "3", and each field is then placed on the on-screen
 * IdCard. Tapping download builds a separate IdCard from the same data and positions, hands it to
 * PDFUtil, and opens the saved file through a FileProvider chooser.
 */
package student.bac.edu.my.ui.home.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import com.google.gson.Gson

import lorbevo.mrgurtekbase.KotlinBaseFragment

import java.io.File

import student.bac.edu.my.R
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.UserData
import student.bac.edu.my.networking.Api
import student.bac.edu.my.util.extension.toast
import student.bac.edu.my.util.pdf.PDFUtil
import student.bac.edu.my.util.preference.constants.PrefKey
import student.bac.edu.my.widget.DebouncedOnClickListener
import student.bac.edu.my.widget.idcard.IdCard
import student.bac.edu.my.widget.idcard.Position

class IdCardFragment : KotlinBaseFragment(R.layout.activity_id_card) {

    /**
     * Parsed from the JSON string stored under PrefKey.USER; both the screen card and the PDF card
     * read from it.
     */
    var userData: UserData.Data
    /**
     * Entries are read by index: 0 username, 1 intakeYear, 2 studentId, 3 studentIcPassport, 4
     * courseName, 5 profilePic.
     */
    var positionList = ArrayList<Position>()

    /**
     * Runs at construction, before any view exists, so userData is ready for setUpViews and for
     * the export.
     */
    init {
        val pref = getPref()
        val user = pref.get<String>(PrefKey.USER, "")
        userData = Gson().fromJson(user, UserData.Data::class.java)

    }


    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setUpViews()
        initClickListeners()
    }


    private fun setUpViews() {

        // Must run before the setters below, because they index positionList[0] through
        // positionList[5].
        initViewPositionList()


        view!!.findViewById<IdCard>(R.id.idCard).setCourseName(userData.courseName, positionList[4])
        view!!.findViewById<IdCard>(R.id.idCard).setIntakeYear(userData.intakeYear, positionList[1])
        view!!.findViewById<IdCard>(R.id.idCard).setStudentId(userData.studentId, positionList[2])
        view!!.findViewById<IdCard>(R.id.idCard).setStudentIcPassport(userData.studentIcPassport, positionList[3])
        view!!.findViewById<IdCard>(R.id.idCard).setName(userData.username, positionList[0])
        // The image URL is a plain concatenation of server URL, folder path and file name, with no
        // separator added.
        view!!.findViewById<IdCard>(R.id.idCard).setProfilePic("${Api.SERVER_URL}${userData.userImgPath}${userData.userImage}", positionList[5])
        view!!.findViewById<IdCard>(R.id.idCard).setBackgroundTemplate("${Api.SERVER_URL}${userData.collegeFilePath}${userData.collegeFile}")

        // College "3" uses a 310 x 550 template; every other college uses 310 x 230.
        checkIACTStudent(
            ifStatement = {
                view!!.findViewById<IdCard>(R.id.idCard).setTemplateLayoutParams(310, 550)
            },
            elseStatement = {view!!.findViewById<IdCard>(R.id.idCard).setTemplateLayoutParams(310, 230)}
        )


        view!!.findViewById<IdCard>(R.id.idCard).incvalidateView()
    }

    //initializing positionList according to college
    private fun initViewPositionList() {
        // Example: for college "3", fields stack at x 100 from y 270 to 330 in steps of 15, with
        // the photo at (100, 110). Other colleges stack at x 40 from y 130 to 190, with the photo
        // at (203, 49).
        checkIACTStudent(
            ifStatement = {
                positionList.add(Position(101, 270, 0, 0, "username"))
                positionList.add(Position(100, 285, 0, 0, "intakeYear"))
                positionList.add(Position(100, 300, 0, 0, "studentId"))
                positionList.add(Position(100, 315, 0, 0, "studentIcPassport"))
                positionList.add(Position(100, 330, 0,0,"courseName"))
                positionList.add(Position(100, 110, 0, 0, "profilePic"))
                           },
            elseStatement = {
                positionList.add(Position(40, 130, 0, 0, "username"))
                positionList.add(Position(40, 145, 0, 0, "intakeYear"))
                positionList.add(Position(40, 160, 0, 0, "studentId"))
                positionList.add(Position(40, 175, 0, 0, "studentIcPassport"))
                positionList.add(Position(40, 190, 0,0,"courseName"))
                positionList.add(Position(203, 49, 0, 0, "profilePic"))
            }
        )

    }


    private fun initClickListeners() {
        // The click goes through DebouncedOnClickListener, constructed with 2000.
        view!!.findViewById<Button>(R.id.download_idCard).setOnClickListener(object :
            DebouncedOnClickListener(2000) {
            override fun onDebouncedClick(v: View?) {
                downloadIdCardAsPdf()
            }
        })
    }

    private fun downloadIdCardAsPdf() {
        val downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val absolutePath = "${downloadPath.absolutePath}/student"
        val studentFolder = File(absolutePath)
        // Creates Download/student only when it is missing.
        if(!studentFolder.exists()){
            studentFolder.mkdir()
        }

        // An empty .nomedia file tells the Android media scanner not to index this folder.
        val nomedia = File(studentFolder.absolutePath,".nomedia")
        if(!nomedia.exists()){
            nomedia.createNewFile()
        }


        //Here we are creating a new IdCard and filling its positions
        //to be rendered into the PDF
        val relativeLayout = RelativeLayout(activity).also {
            it.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            it.gravity = Gravity.CENTER
        }

        // This card is never attached to the screen. It reuses userData and positionList, so the
        // PDF layout matches the visible card.
        val idCard = IdCard(activity!!)

        idCard.setCourseName(userData.courseName, positionList[4])
        idCard.setIntakeYear(userData.intakeYear, positionList[1])
        idCard.setStudentId(userData.studentId, positionList[2])
        idCard.setStudentIcPassport(userData.studentIcPassport, positionList[3])
        idCard.setName(userData.username, positionList[0])
        idCard.setProfilePic("${Api.SERVER_URL}${userData.userImgPath}${userData.userImage}", positionList[5])
        idCard.setBackgroundTemplate("${Api.SERVER_URL}${userData.collegeFilePath}${userData.collegeFile}")

        checkIACTStudent(
            ifStatement = {
                idCard.setTemplateLayoutParams(310, 550)
            },
            elseStatement = {idCard.setTemplateLayoutParams(310, 230)}
        )
        relativeLayout.addView(idCard)

        // The output is written to the fixed path Download/student/IdCard.pdf.
        PDFUtil.getInstance().generatePDF(
            listOf(relativeLayout),
            File("${studentFolder.absolutePath}/IdCard.pdf").absolutePath,
            object : PDFUtil.PDFUtilListener {
                override fun pdfGenerationSuccess(savedPDFFile: File?) {
                    toast("Your Id-Card is saved in Download/student Directory.")
                    // If the file comes back null, only the toast is shown and no viewer is
                    // opened.
                    savedPDFFile?.let { openPDFDocument(activity!!, it) }
                }

                override fun pdfGenerationFailure(exception: Exception?) {
                    // Uses a fixed message when either the exception or its localized message is
                    // null.
                    toast(exception?.localizedMessage ?: "Sorry, Something went wrong while gernating Id-Card")
                }
            })
    }


    fun openPDFDocument(context: Context, pdfFile: File) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                context,
                "student.bac.edu.my.fileprovider",
                pdfFile)
            setDataAndType(uri, "application/pdf")
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // Lets the chosen viewer read the content URI without needing storage access of its
            // own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(Intent.createChooser(intent, "Open PDF"))
    }


    /**
     * Runs exactly one of the two lambdas, chosen by comparing collegeId with the string "3".
     */
    private fun checkIACTStudent(ifStatement: () -> Unit, elseStatement: () -> Unit){
        if(userData.collegeId == "3"){
            ifStatement()
        }else{
            elseStatement()
        }
    }
}
