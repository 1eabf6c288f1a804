/*
 * Passes an event through only when it shares the stored event's context and the filter accepts
 * it; otherwise it returns null.
 */
package io.github.galrerix.mirai.debug.command

import net.mamoe.mirai.event.events.MessageEvent
import net.mamoe.mirai.message.isContextIdenticalWith

public class NextMessageFilter<E: MessageEvent>(
    private val contextEvent: E,
    private val filter: suspend (E, E) -> Boolean,
) {
    @Suppress("UNCHECKED_CAST")
    public suspend operator fun invoke(event: MessageEvent): E? {
        // The check short-circuits, so the filter runs only for events with an identical context.
        if (!event.isContextIdenticalWith(contextEvent) || !filter(event as E, event)) {
            return null
        }

        return event
    }
}
