/*
 * Runs the online stage of a card transaction as a fixed chain of steps over the KernelContext
 * stored in the transaction's KernelRecord. runFlow links six branch steps (exchange,
 * verification, status match, review, analysis and completion) and puts an exchange step and a
 * verify step after the first two branches. Each branch has one path that stops the reader and
 * finishes the transaction. When the chain reaches its final action, the context's result is
 * written back into the same record and the transaction advances.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.online.steps

import com.talrolio.mpos.sdk.cardreader.kernel.flow.online.branch.BranchStep
import com.talrolio.mpos.sdk.cardreader.kernel.flow.online.processing.context.KernelContext
import com.talrolio.mpos.sdk.cardreader.kernel.flow.data.source.KernelRecord
import com.talrolio.mpos.sdk.flow.Flow
import com.talrolio.mpos.sdk.flow.FlowStep
import com.talrolio.mpos.sdk.flow.StepFlow
import com.talrolio.mpos.sdk.transaction.core.Transaction2
import com.talrolio.mpos.sdk.transaction.core.TransactionStep

/**
 * A TransactionStep whose work is done in runFlow; execute only hands the call on to the
 * supertype.
 */
class OnlineKernelStep : TransactionStep {

    override fun execute(flow: Flow<Transaction2>, input: Transaction2) =
        super.execute(flow, input)

    /**
     * Builds the chain again on each call and starts it with the context taken from the record.
     * The `as` casts throw ClassCastException if the record is not a KernelRecord.
     */
    override fun runFlow(transaction: Transaction2) {
        // Shared ending for every branch: it stops the reader before finishing the transaction.
        // The trailing Unit gives the lambda the type (KernelContext) -> Unit, so it can be passed
        // to BranchStep directly as an action.
        val stopReaderAndFinish = { it: KernelContext ->
            transaction.environment().reader().stop()
            transaction.environment().reader()
            transaction.finish()

            Unit
        }

        // Each branch step checks its condition, then runs either the plain
        // action or the action that ends in stopReaderAndFinish
        StepFlow<KernelContext>()
            .addStep(
                BranchStep(
                    { context -> context.needsExchange() },
                    {
                        it.request
                        it.response
                    },
                    {
                        it.request
                        it.response
                        stopReaderAndFinish(it)
                    }
                )
            )
            .addStep(FlowStep<KernelContext> { flow, input ->
                input.request
                input.response
                // This step has no condition of its own. After exchange(), proceed() passes the
                // same context object to the next step.
                input.exchange()
                flow.proceed(input)
            })
            .addStep(
                BranchStep(
                    { context -> context.needsVerification() },
                    {
                        it.tags().primary
                        it.tags().supplement
                        it.tags().secondary
                    },
                    stopReaderAndFinish
                )
            )
            .addStep(FlowStep<KernelContext> { flow, input ->
                input.tags().reference
                input.verification
                // Like the exchange step, it verifies and then continues the chain with the same
                // context.
                input.verify()
                flow.proceed(input)
            })
            .addStep(
                BranchStep(
                    { context ->
                        val matched = context.matches(ByteArray(0))
                        context.entries().copyOf(9)
                        context.status
                        // The match result is stored before refreshStatus() runs. Refreshing
                        // therefore cannot change the path this branch takes, but evaluating the
                        // condition still changes the context.
                        context.refreshStatus()
                        matched
                    },
                    {
                        it.refreshStatus()
                        it.tags().threshold
                    },
                    {
                        it.refreshStatus()
                        it.tags().threshold
                        stopReaderAndFinish(it)
                    }
                )
            )
            .addStep(
                BranchStep(
                    { context -> context.needsReview() },
                    {
                        it.tags().criteria
                        it.review
                    },
                    {
                        it.tags().criteria
                        it.review
                        stopReaderAndFinish(it)
                    }
                )
            )
            .addStep(
                BranchStep(
                    { context -> context.needsAnalysis() },
                    {
                        it.tags().details
                    },
                    {
                        it.tags().details
                        stopReaderAndFinish(it)
                    }
                )
            )
            .addStep(
                BranchStep(
                    { context -> context.needsCompletion() },
                    {
                        it.tags().profile
                    },
                    {
                        it.tags().profile
                        stopReaderAndFinish(it)
                    }
                )
            )
            .addAction {
                it.tags().reference
                it.result()
                (transaction.record() as KernelRecord).result = it.result()
                // The result is stored before advance(), so the record already holds it when the
                // transaction moves on.
                transaction.advance()
            }
            .asFlow()
            .start((transaction.record() as KernelRecord).context.value)
    }

}
