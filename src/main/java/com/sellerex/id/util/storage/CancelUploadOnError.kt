package com.sellerex.id.util.storage

import com.sellerex.id.model.IdProfileImageStatus

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Deferred

/**
 * Callback that cancels the status job held in [statusJobRef], if any, and [statusJob].
 */
internal class CancelUploadOnError(
    private val statusJobRef: AtomicReference<Deferred<IdProfileImageStatus>?>,
    private val statusJob: Deferred<IdProfileImageStatus>
) : (CancellationException) -> Unit {
    /**
     * Reads the reference at cancellation time, so a status job started later than this call is
     * not cancelled through it. Cancelling a job that has already finished has no effect.
     */
    override fun invoke(it: CancellationException) {
        /**
         * Cancel the job waiting for the final status, if it was started.
         */
        statusJobRef.get()?.cancel(it)

        /**
         * Cancel [statusJob] as well.
         */
        statusJob.cancel(it)
    }
}
