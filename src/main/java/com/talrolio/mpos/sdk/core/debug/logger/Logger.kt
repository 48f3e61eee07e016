/*
 * Declares three logging calls, each taking a tag, a message and optional parameters.
 */
package com.talrolio.mpos.sdk.core.debug.logger

interface Logger {
    fun log(tag: String, message: String, vararg params: Any)
    fun logError(tag: String, message: String, vararg params: Any)
    fun logInfo(tag: String, message: String, vararg params: Any)
}
