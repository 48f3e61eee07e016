/*
 * Combines a debug data store and a debug logger through interface delegation. Storage calls go to
 * the supplied store, while the logging and registration members overridden below replace those of
 * the delegate logger.
 */
package com.talrolio.mpos.sdk.core.debug

import com.talrolio.mpos.sdk.core.debug.logger.DebugLogger
import com.talrolio.mpos.sdk.core.debug.logger.DefaultDebugLogger
import com.talrolio.mpos.sdk.core.debug.logger.Logger

/**
 * When no collaborators are passed, it uses in-memory storage and the default logger.
 */
internal class Debugger(
    debugDataStorage: DebugDataStorage = DefaultDebugDataStorage(),
    debugLogger: DebugLogger = DefaultDebugLogger()
) : DebugDataStorage by debugDataStorage,
    DebugLogger by debugLogger {

    // Logging calls and logger registration are no-ops here.
    override fun log(tag: String, message: String, vararg params: Any) {
    }

    override fun logError(tag: String, message: String, vararg params: Any) {
    }

    override fun logInfo(tag: String, message: String, vararg params: Any) {
    }

    override fun register(logger: Logger) {
    }

    override fun unregister(logger: Logger) {
    }
}
