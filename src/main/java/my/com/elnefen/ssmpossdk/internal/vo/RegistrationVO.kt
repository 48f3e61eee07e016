/*
 * Adds a developer ID and a new-user flag to ServiceVO.
 */
package my.com.elnefen.ssmpossdk.internal.vo

class RegistrationVO : ServiceVO() {
    var developerID: String? = null
    var isNewUser: Boolean = false
}
