/*
 * Cancels the listener job held in the shared reference and passes the cancellation cause along.
 */
package io.github.galrerix.mirai.debug.command

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

public class NextMessageCancelHandler(private val listener: Ref.ObjectRef<Any?>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // If the element is null or not a Job, the cast throws and runCatching swallows the error.
        runCatching {
            (listener.element as Job).cancel("syncFromEvent outer scope cancelled", cause)
        }
    }
}
