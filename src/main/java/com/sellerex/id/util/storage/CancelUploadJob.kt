package com.sellerex.id.util.storage

import com.sellerex.id.model.IdProfileImageStatus
import com.sellerex.id.model.IdProfileImageUpload

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Deferred

/**
 * Callback that cancels both [upload] and [statusJobRef] when a [CancellationException] happens.
 */
internal class CancelUploadJob(
    private val statusJobRef: AtomicReference<Deferred<IdProfileImageStatus>?>,
    private val upload: Deferred<IdProfileImageUpload>
) : (CancellationException) -> Unit {
    /**
     * Cancels the upload first. The status job, if it was published before this point, is
     * cancelled with the same cause.
     */
    override fun invoke(it: CancellationException) {
        /**
         * Cancel the job waiting for [IdProfileImageUpload].
         */
        upload.cancel(it)

        /**
         * Also cancel the job that gets the image status, if it was started.
         */
        statusJobRef.get()?.cancel(it)
    }
}
