/*
 * Holds a reference to the home activity and declares no behaviour.
 */
package student.bac.edu.my.ui.home

class HomeInteractor(val activity: HomeActivity)
