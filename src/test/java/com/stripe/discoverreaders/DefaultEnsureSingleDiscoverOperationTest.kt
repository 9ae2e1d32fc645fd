package com.stripe.discoverreaders

import com.stripe.stripeterminal.external.models.TerminalErrorCode
import com.stripe.stripeterminal.external.models.TerminalException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class DefaultEnsureSingleDiscoverOperationTest {
    private val guard = DefaultEnsureSingleDiscoverOperation()
    private val events = mutableListOf<String>()

    private fun operation(name: String, cancel: () -> Unit = { events += "$name canceled" }) =
        CancelableDiscoverReadersOperation(cancel) { events += "$name ${it.errorCode}" }

    private fun current() = (guard.state as DiscoverOperationState.Ongoing).discoverOperation

    @Test
    fun secondDiscoveryCancelsTheFirstAndOnlyTheCurrentOneCompletes() {
        val first = operation("first")
        val second = operation("second")
        guard.onQueueDiscoverOperation(first)
        guard.onQueueDiscoverOperation(second)
        assertEquals(listOf("first canceled", "first CANCELED"), events)
        assertSame(second, current())

        guard.onCompleteDiscoverOperation(first)
        assertSame(second, current())
        guard.onCompleteDiscoverOperation(second)
        assertSame(DiscoverOperationState.Idle, guard.state)
    }

    @Test
    fun oldDiscoveryStaysCurrentWhenItsCancelThrows() {
        val first = operation("first") { throw TerminalException(TerminalErrorCode.READER_COMMUNICATION_ERROR, "stuck") }
        guard.onQueueDiscoverOperation(first)
        val e = assertThrows(TerminalException::class.java) { guard.onQueueDiscoverOperation(operation("second")) }
        assertEquals(TerminalErrorCode.READER_COMMUNICATION_ERROR, e.errorCode)
        assertSame(first, current())
        assertEquals(emptyList<String>(), events)
    }
}
