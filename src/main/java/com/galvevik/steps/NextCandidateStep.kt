/*
 * Tries the transaction's candidate applications in order until the command factory builds a
 * command for one, then stores it as the next command and proceeds. With no candidates left, the
 * flow terminates with CANDIDATES_EXHAUSTED. The iterator lives on the candidates entry, so a
 * later run resumes after the last candidate tried.
 */
package com.galvevik.steps

import com.galvevik.flow.FlowContext
import com.galvevik.flow.FlowStep
import com.galvevik.flow.FlowTerminator
import com.galvevik.flow.Outcome

class NextCandidateStep : FlowStep {

    override fun execute(context: FlowContext) {
        context.runStep({
            while (true) {
                val entry = context.transactionData().candidates
                if (entry.iterator == null) {
                    // lazy init iterator
                    entry.iterator = entry.applications.listIterator()
                }
                val iterator = entry.iterator
                entry.current = if (iterator != null && iterator.hasNext()) iterator.next() else null
                val candidate = entry.current
                if (candidate != null) { // init process command
                    val result = context.commandFactory().create(candidate.Billing())
                    if (result.isSuccessful()) {
                        context.transactionData().nextCommand = result.command()
                        context.proceed()
                    } else {
                        // A failed build skips to the next candidate. For example, if A fails and
                        // B succeeds, B's command is used in the same run.
                        continue
                    }
                } else {
                    (context as FlowTerminator).terminate(Outcome.CANDIDATES_EXHAUSTED)
                }
                break
            }
        })
    }
}
