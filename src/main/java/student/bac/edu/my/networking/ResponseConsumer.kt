/*
 * RxJava Single observer that forwards a result to one callback and turns any failure into
 * readable text for the other.
 */
package student.bac.edu.my.networking

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class ResponseConsumer<T>(
    val onRequestSuccess: (data: T) -> Unit,
    val onRequestError: (message: String) -> Unit
) : SingleObserver<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(t: T) {
        onRequestSuccess(t)
    }

    override fun onError(e: Throwable) {
        // SocketTimeoutException is an IOException, so it must be tested first; the IOException
        // branch also catches NoNetworkException.
        when (e) {
            is HttpException -> onRequestError(getErrorMessage(e.response().errorBody()!!))
            is SocketTimeoutException -> onRequestError("Request Timeout")
            is IOException -> onRequestError("Network Error")
            else -> onRequestError(e.localizedMessage!!)
        }
    }

    /**
     * Returns the Message field of the JSON error body, or the parse exception's text if that
     * fails.
     */
    private fun getErrorMessage(responseBody: ResponseBody): String {
        return try {
            JSONObject(responseBody.string()).getString("Message")
        } catch (e: Exception) {
            e.message!!
        }
    }
}
