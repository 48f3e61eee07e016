/*
 * A step that runs with a value of type K and a flow accepting K.
 */
package com.talrolio.mpos.sdk.flow

interface FlowStep<K> {
    fun run(flow: Flow<in K>, value: K)
}
