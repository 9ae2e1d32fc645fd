package com.galvevik.flow

import com.galvevik.card.CommandFactory

/**
 * What a step sees of the flow that runs it.
 */
interface FlowContext {
    /**
     * Starts the next step.
     */
    fun proceed()

    fun state(): Any

    fun transactionData(): TransactionData

    fun commandFactory(): CommandFactory

    /**
     * Runs block and hands its result to onResult.
     */
    fun <T> runStep(block: () -> T, onResult: (T) -> Unit = {})
}
