package com.talrolio.mpos.sdk.core.debug.logger

/**
 * A logger that passes what it is given on to the loggers registered with it.
 */
interface DebugLogger : Logger {
    fun register(logger: Logger)
    fun unregister(logger: Logger)
}
