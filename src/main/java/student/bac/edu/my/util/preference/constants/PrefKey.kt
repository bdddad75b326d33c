/*
 * Keys under which the user, user id, FCM token and device id are stored.
 */
package student.bac.edu.my.util.preference.constants

object PrefKey {
    const val USER = "user"
    const val USERID = "user_id"
    const val FCM_TOKEN = "fcm_token"
    const val deviceId = "device_id"
}
