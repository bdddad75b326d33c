/*
 * IOException signalling missing connectivity, with a fixed message.
 */
package student.bac.edu.my.networking

import java.io.IOException

class NoNetworkException : IOException() {
    override fun getLocalizedMessage(): String {
        return "No connectivity exception"
    }
}
