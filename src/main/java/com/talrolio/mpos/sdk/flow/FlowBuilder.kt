/*
 * Collects steps into a Flow. The lambda overload wraps a block run on the value as a FlowStep
 * that ignores its flow argument.
 */
package com.talrolio.mpos.sdk.flow

interface FlowBuilder<K> {

    fun addStep(step: FlowStep<K>): FlowBuilder<K>

    fun addStep(step: K.() -> Unit): FlowBuilder<K> {
        return addStep(object : FlowStep<K> {
            override fun run(flow: Flow<in K>, value: K) {
                value.step()
            }
        })
    }

    fun asFlow(): Flow<K>
}
