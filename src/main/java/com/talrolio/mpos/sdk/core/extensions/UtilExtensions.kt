/*
 * Builds a lazy value that takes no lock, so use it from one thread only.
 */
package com.talrolio.mpos.sdk.core.extensions

import kotlin.LazyThreadSafetyMode

inline fun <T> unsafeLazy(noinline initializer: () -> T) = lazy(LazyThreadSafetyMode.NONE, initializer)
