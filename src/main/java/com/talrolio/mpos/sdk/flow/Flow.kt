/*
 * Declares a resettable flow that is started and advanced on a receiver of type K.
 */
package com.talrolio.mpos.sdk.flow

interface Flow<K> {
    fun reset()
    fun K.start()
    fun K.proceed()
    fun isFinished(): Boolean
}
