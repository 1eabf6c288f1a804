/*
 * Suspends until a message event maps to a non-null value and returns that value. It subscribes to
 * message events on the channel bound to the given scope at the chosen priority, and
 * NextMessageListener resumes the caller and ends the subscription. If the wait is cancelled, the
 * subscription's job is cancelled.
 */
package io.github.galrerix.mirai.debug.command

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import net.mamoe.mirai.event.Event
import net.mamoe.mirai.event.EventChannel
import net.mamoe.mirai.event.EventPriority
import net.mamoe.mirai.event.events.MessageEvent

public class NextMessageSubscriber(
    private val channel: EventChannel<Event>,
    private val priority: EventPriority,
    private val mapper: suspend (Event) -> Any?
) {
    @Suppress("DuplicatedCode")
    public suspend operator fun invoke(scope: CoroutineScope): Any = suspendCancellableCoroutine { cont ->
        // 为了能在 listener 里面拿到 listener
        val listener = Ref.ObjectRef<Any?>()
        // The reference stays null until subscribe returns, and both the listener and the cancel
        // handler tolerate a null element.
        listener.element = channel.parentScope(scope).subscribe(MessageEvent::class, priority = priority) {
            NextMessageListener(cont, listener, mapper).invoke(this, it)
        }
        cont.invokeOnCancellation(NextMessageCancelHandler(listener))
    }
}
