/*
 * Runs added steps in order, one step per call. start creates a fresh iterator and runs the first
 * step, and each proceed runs the next, so steps must call proceed to move on. Once no steps
 * remain, proceed resets the flow, which empties the list.
 */
package com.talrolio.mpos.sdk.flow

import java.util.LinkedList

open class StepFlow<K> : Flow<K>, FlowBuilder<K> {

    private val steps = LinkedList<FlowStep<K>>()
    private var pendingSteps: Iterator<FlowStep<K>>? = null

    private fun hasPendingSteps(): Boolean = pendingSteps?.hasNext() ?: false

    override fun addStep(step: FlowStep<K>): FlowBuilder<K> {
        steps.add(step)
        return this
    }

    final override fun addStep(step: K.() -> Unit): FlowBuilder<K> {
        return super.addStep(step)
    }

    /**
     * Clears only after start has run; steps added before any start are kept.
     */
    override fun reset() {
        if (pendingSteps != null) {
            pendingSteps = null
            steps.clear()
        }
    }

    override fun K.start() {
        pendingSteps = steps.iterator()
        proceed()
    }

    override fun K.proceed() {
        if (hasPendingSteps()) {
            pendingSteps?.next()?.run(this@StepFlow, this)
        } else {
            reset()
        }
    }

    override fun isFinished() = !hasPendingSteps()

    override fun asFlow(): Flow<K> = this
}
