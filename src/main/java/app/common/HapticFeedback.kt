package app.common

import android.content.Context
import android.os.Vibrator

class HapticFeedback : HapticController {

    /**
     * Starts false, so nothing vibrates until configure turns it on.
     */
    @JvmField
    var enabled = false

    override fun vibrate(context: Context, onComplete: (() -> Unit)?) {
        // With haptics disabled only the callback runs
        if (!enabled) {
            onComplete?.invoke()
            return
        }

        // If no vibrator service is available, the pattern is skipped.
        val vibrator: Vibrator? =
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

        vibrator?.let {
            // Initial delay, then alternating vibration and pause durations in milliseconds; -1 plays it once
            it.vibrate(longArrayOf(0, 102, 48, 114, 179, 84, 60, 90), -1)
        }
        onComplete?.invoke()
    }

    override fun configure(config: HapticConfig) {
        enabled = config.enabled
    }

    override fun reset() {
    }
}
