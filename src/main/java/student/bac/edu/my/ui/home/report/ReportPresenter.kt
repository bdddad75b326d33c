/*
 * Reads the stored user record from encoded preferences, shows progress and asks ReportInteractor
 * for that user's reports between two dates. The presenter is the interactor's listener, so
 * results come back through onGetReport or onError, and both hide progress before updating the
 * view.
 */
package student.bac.edu.my.ui.home.report

import com.google.gson.Gson
import student.bac.edu.my.app.getPref
import student.bac.edu.my.data.ReportData
import student.bac.edu.my.data.UserData
import student.bac.edu.my.util.preference.constants.PrefKey

class ReportPresenter(val view: ReportView) : ReportInteractor.ReportInteractorListener {


    val interactor = ReportInteractor(this)

    fun getReports(startDate: String , endDate: String){

        // Keys and values are stored encoded; "default" marks a missing entry
        val pref = getPref()
        val value = pref.mSharedPreferences.getString(pref.encode(PrefKey.USER), "default")
        // The stored value is decoded before Gson parses it, while a missing entry is turned into
        // an empty JSON string.
        val json = if (value == "default") "" else pref.decode(value)
        val userData = Gson().fromJson(json, UserData.Data::class.java)

        view.showProgress()
        interactor.doGetRports(userData.id , startDate , endDate)
    }

    override fun onGetReport(list: Map<String, List<ReportData.Data>>, dateArray: List<String>) {
        view.hideProgress()
        view.setReport(list , dateArray)
    }

    override fun onError(error: String) {
        view.hideProgress()
        // On failure the empty-list state is shown before the error text.
        view.showEmptyListView()
        view.showErrorMessage( error )
    }
}
