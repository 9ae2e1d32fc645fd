package com.galvevik.flow

import com.galvevik.card.CommandFactory

/**
 * Runs its steps in order: each step starts the next one with proceed(), or ends the flow with
 * terminate(outcome).
 */
class FlowRunner(
    private val steps: List<FlowStep>,
    private val state: Any,
    private val transactionData: TransactionData,
    private val commandFactory: CommandFactory
) : FlowContext, FlowTerminator {
    private var next = 0

    private var outcome: Outcome? = null

    /**
     * Runs the flow from its first step and gives the outcome it was terminated with, or null.
     */
    fun run(): Outcome? {
        proceed()
        return outcome
    }

    override fun proceed() {
        if (outcome == null && next < steps.size) {
            steps[next++].execute(this)
        }
    }

    override fun terminate(outcome: Outcome) {
        this.outcome = outcome
    }

    override fun state(): Any {
        return state
    }

    override fun transactionData(): TransactionData {
        return transactionData
    }

    override fun commandFactory(): CommandFactory {
        return commandFactory
    }

    override fun <T> runStep(block: () -> T, onResult: (T) -> Unit) {
        onResult(block())
    }
}
