/*
 * Passes each log, logError and logInfo call to every registered logger in registration order,
 * with the same tag, message and params.
 */
package com.talrolio.mpos.sdk.core.debug.logger

class DefaultDebugLogger : DebugLogger {

    /**
     * Duplicates are kept, so registering a logger twice makes it log twice; unregister removes
     * only the first occurrence.
     */
    private val loggers = mutableListOf<Logger>()

    override fun log(tag: String, message: String, vararg params: Any) =
        loggers.forEach { it.log(tag, message, *params) }

    override fun logError(tag: String, message: String, vararg params: Any) =
        loggers.forEach { it.logError(tag, message, *params) }

    override fun logInfo(tag: String, message: String, vararg params: Any) =
        loggers.forEach { it.logInfo(tag, message, *params) }

    override fun register(logger: Logger) {
        loggers.add(logger)
    }

    override fun unregister(logger: Logger) {
        loggers.remove(logger)
    }
}
