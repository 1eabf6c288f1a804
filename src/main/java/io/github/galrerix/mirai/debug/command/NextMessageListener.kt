/*
 * Maps each event, and on a non-null result resumes the waiting coroutine and completes its own
 * listener.
 */
package io.github.galrerix.mirai.debug.command

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import net.mamoe.mirai.event.Event
import net.mamoe.mirai.event.Listener
import net.mamoe.mirai.event.ListeningStatus

public class NextMessageListener(
    private val cont: CancellableContinuation<Any>,
    private val listener: Ref.ObjectRef<Any?>,
    private val mapper: suspend (Event) -> Any?
) {
    public suspend operator fun invoke(context: Event, event: Event): ListeningStatus {
        val result = runCatching {
            // runCatching is inline, so this return leaves invoke itself and the listener stays
            // subscribed.
            mapper(event) ?: return ListeningStatus.LISTENING
        }
        try {
            // Resumes with either the mapped value or the exception the mapper threw. The finally
            // block completes the listener even if resuming throws.
            cont.resumeWith(result)
        } finally {
            (listener.element as Listener<*>?)?.complete()
        }
        return ListeningStatus.STOPPED
    }
}
