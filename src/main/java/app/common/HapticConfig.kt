/*
 * A single read-only flag, enabled, exposed to Java as a plain field, which
 * HapticController.configure receives.
 */
package app.common

class HapticConfig(@JvmField val enabled: Boolean)
