/*
 * Callback that delivers a failure as a message string.
 */
package student.bac.edu.my.base

interface BaseInteractorListener {

    fun onError(error : String)

}
