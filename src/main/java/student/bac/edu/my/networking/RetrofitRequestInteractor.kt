/*
 * Callbacks receiving a request's typed result or its error text.
 */
package student.bac.edu.my.networking

interface RetrofitRequestInteractor<in T> {
    fun onSuccess(response: T)
    fun onFailure(error: String)
}
