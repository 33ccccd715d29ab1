package com.sellerex.id.util.storage

import kotlinx.coroutines.Deferred

/**
 * Callback that does nothing with the given job.
 */
internal object IgnoreStatusJob : (Deferred<*>) -> Unit {
    /**
     * Leaves the job running; it is neither awaited nor cancelled.
     */
    override fun invoke(it: Deferred<*>) = Unit
}
