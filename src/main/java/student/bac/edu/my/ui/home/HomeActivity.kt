/*
 * Hosts the home screen's bottom navigation and swaps in one fragment for each menu item through
 * navigateToFragment. setNavigator attaches the item listener first and then selects the scanner
 * item, so the scanner fragment is the first one shown. The history item goes through
 * navigateToHistory, the same method the HomeView interface exposes to other callers.
 */
package student.bac.edu.my.ui.home

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.view.MenuItem

import com.google.android.gms.vision.barcode.Barcode

import lorbevo.mrgurtekbase.KotlinBaseActivity

import student.bac.edu.my.R
import student.bac.edu.my.ui.home.notification.NotificationFragment
import student.bac.edu.my.ui.home.profile.IdCardFragment
import student.bac.edu.my.ui.home.profile.ProfileFragment
import student.bac.edu.my.ui.home.report.ReportFragment
import student.bac.edu.my.ui.home.scanner.ScannerFragment

class HomeActivity : KotlinBaseActivity(R.id.homeContainer), HomeView {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setNavigator()

    }

    private fun setNavigator()
    {
        // Each item passes a new empty Bundle, so every fragment starts without arguments.
        // Returning true marks the tapped item as selected, while an unknown id returns false and
        // leaves the selection as it was.
        findViewById<BottomNavigationView>(R.id.homeNavigation).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.scannerItem -> {
                       navigateToFragment(ScannerFragment::class.java, Bundle())
                        return true
                    }
                    R.id.profileItem -> {
                        navigateToFragment(ProfileFragment::class.java, Bundle())
                        return true
                    }

                    R.id.historyItem -> {
                        navigateToHistory()
                        return true
                    }

                    R.id.idCardItem -> {
                        navigateToFragment(IdCardFragment::class.java,Bundle())
                        return true
                    }

                    R.id.notificationItem -> {
                        navigateToFragment(NotificationFragment::class.java, Bundle())
                        return true
                    }
                    else -> return false
                }
            }

        })
        // This must come after the listener is attached. Setting selectedItemId fires the
        // listener, which loads ScannerFragment; set earlier, it would only move the highlight
        // without navigating.
        findViewById<BottomNavigationView>(R.id.homeNavigation).selectedItemId = R.id.scannerItem
    }

    /**
     * Opens ReportFragment. The menu's history item calls this too, so both routes open the report
     * the same way.
     */
    override fun navigateToHistory() {
        navigateToFragment(ReportFragment::class.java, Bundle())
    }

    override fun showErrorMessage(message: String) {

    }

    override fun onQrScanned(barcode: Barcode) {
    }

    override fun onBackPress() {

    }

}
