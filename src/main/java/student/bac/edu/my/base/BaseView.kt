/*
 * Hooks a screen provides for errors, back navigation and progress display.
 */
package student.bac.edu.my.base

interface BaseView {

    fun showErrorMessage(message: String)

    fun onBackPress()

    fun showProgress()

    fun hideProgress()

}
