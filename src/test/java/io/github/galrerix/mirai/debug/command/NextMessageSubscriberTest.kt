/*
 * Checks how NextMessageSubscriber waits for a message, using events broadcast on the global
 * channel. It should hand back the mapped result of the first accepted event from the same
 * contact. A mapper's exception should reach the awaiting caller, and the listener should be
 * dropped once the waiting job is cancelled.
 */
package io.github.galrerix.mirai.debug.command

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import net.mamoe.mirai.BotFactory
import net.mamoe.mirai.event.Event
import net.mamoe.mirai.event.EventPriority
import net.mamoe.mirai.event.GlobalEventChannel
import net.mamoe.mirai.event.broadcast
import net.mamoe.mirai.event.events.MessageEvent
import stubs.says

internal class NextMessageSubscriberTest {
    private val friend = BotFactory.newBot(1, "").asFriend
    private val stranger = BotFactory.newBot(2, "").asFriend

    private fun subscriber(mapper: suspend (Event) -> Any?) = NextMessageSubscriber(GlobalEventChannel, EventPriority.MONITOR, mapper)

    @Test
    fun `returns the next accepted message from the same context`() = runBlocking {
        val context = friend.says("start")
        val next = async {
            subscriber { NextMessageFilter(context) { _, it -> it.message.contentToString() != "no" }(it as MessageEvent) }(this)
        }
        // Lets the async block run up to its suspension, so the listener exists before anything is
        // broadcast.
        yield()
        stranger.says("other").broadcast()
        friend.says("no").broadcast()
        friend.says("yes").broadcast()
        assertEquals("yes", (next.await() as MessageEvent).message.contentToString())
    }

    @Test
    fun `mapper failure reaches the caller and cancelling stops the listener`() = runBlocking {
        // runCatching keeps the failure inside the async result instead of cancelling runBlocking.
        val failing = async { runCatching { subscriber { error("mapper") }(this) } }
        yield()
        friend.says("a").broadcast()
        assertFailsWith<IllegalStateException> { failing.await().getOrThrow() }
        var calls = 0
        // The scope passed in is the outer one, so only cancelling this job can stop the listener.
        val waiting = launch { subscriber { calls++ }(this@runBlocking) }
        yield()
        waiting.cancel()
        friend.says("b").broadcast()
        assertEquals(0, calls)
    }
}
