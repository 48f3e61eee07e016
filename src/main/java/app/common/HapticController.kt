/*
 * Declares vibration with an optional completion callback, configuration through a HapticConfig,
 * and a reset.
 */
package app.common

import android.content.Context

interface HapticController {
    fun vibrate(context: Context, onComplete: (() -> Unit)?)
    fun configure(config: HapticConfig)
    fun reset()
}
