/*
 * Holds one account's profile as state, loading it from shared preferences on construction and
 * writing it back when the server-side profile in the state changes. Public calls first apply an
 * optimistic change through action, then call the social API, and on the reply either replace the
 * state with the server profile or roll the local change back. Image uploads chain an upload with
 * repeated status polling, and keep references to whichever request is running so that cancelling
 * reaches it. A companion keeps a process-wide map of shared profiles filled from the account API.
 */
package com.sellerex.id.util.storage

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.sellerex.id.SupercellId
import com.sellerex.id.api.SharedProfile
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdProfileImageComplete
import com.sellerex.id.model.IdProfileImageStatus
import com.sellerex.id.model.IdProfileImageUpload
import com.sellerex.id.model.IdProfileInfo
import com.sellerex.id.model.IdSetProfileResponse
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.fail
import com.sellerex.id.util.ofDelay
import com.sellerex.id.util.onCancel
import com.sellerex.id.util.success
import com.sellerex.id.util.task
import com.sellerex.id.util.then
import com.sellerex.id.util.thenAsync
import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.util.ofSuccess
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

internal class ProfileStorage(
    val context: Context,
    val supercellId: String?
) : Storage<ProfileData>() {

    /**
     * Polls the upload status. While actionStatus is SUBMITTED and processingStatus is NONE or
     * IN_REVIEW, it waits for the remote-config refresh rate (1000 ms when unset) and calls itself
     * again. Any other combination resolves with that status. For example, SUBMITTED with
     * IN_REVIEW polls again, but SUBMITTED with any other processing status ends the chain.
     */
    private fun getProfileImageUploadStatus(imageId: String): Promise<IdProfileImageStatus> {
        val crRef: AtomicReference<Promise<IdProfileImageStatus>?> = AtomicReference()
        val call = SupercellId.sharedServices.socialApi.getProfileImageUploadStatus(imageId)
        return call.thenAsync { status ->
            val nextCall = if ((status.actionStatus == "SUBMITTED") && ((status.processingStatus == "NONE") || (status.processingStatus == "IN_REVIEW"))) {
                // Still awaiting processing or review: ask again after the refresh delay
                var refreshCall: Promise<IdProfileImageStatus>? = null
                ofDelay(SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.UPLOAD_STATUS_REFRESH_RATE) ?: 1000L).thenAsync {
                    // The recursive call is captured so that cancelling the delayed chain also
                    // cancels the inner poll it started.
                    getProfileImageUploadStatus(imageId).also { refreshCall = it }
                }.onCancel {
                    refreshCall?.cancel()
                }
            } else ofSuccess(status)
            // The latest follow-up promise is stored before it is returned, so the cancel handler
            // built from crRef sees the current one and not only the first call.
            crRef.set(nextCall)
            nextCall
        }.onCancel(
            CancelUploadOnError(crRef, call)
        )
    }

    /**
     * Loading starts at construction. With a null or empty supercellId nothing is read and the
     * state stays as it was.
     */
    init {
        loadFromPersistentStorage()
    }

    // State

    override fun onStateChanged(c: ProfileData?, n: ProfileData?) {
        // Only profileFromServer is compared and saved. If the new value is null, nothing is
        // written, so the stored copy stays in place.
        val cProfile = c?.profileFromServer
        val nProfile = n?.profileFromServer

        if (cProfile != nProfile) {
            nProfile?.also {
                saveToPersistentStorage(it)
            }
        }
    }

    /**
     * Each action maps the current state to the next one. The storage applies it through
     * action(...).
     */
    sealed class Action : Actionable<ProfileData> {

        data class ResetFromPersistentStorage(val profile: IdProfile) : Action() {
            /**
             * Any existing state is kept, so a disk load that finishes after a server response
             * cannot overwrite the newer data.
             */
            override fun invoke(state: ProfileData?) = state ?: ProfileData.FromPersistentStorage(profile)
        }

        data class ResetFromServer(val profile: IdProfile) : Action() {
            /**
             * Replaces the whole state and ignores the previous one.
             */
            override fun invoke(state: ProfileData?) = ProfileData.FromServer(profile)
        }

        data class UpdateFromServer(val profileInfo: IdProfileInfo) : Action() {
            /**
             * Builds a full profile from the partial info. Fields the info lacks (systems,
             * young-player flag, email, protection, conf) are carried over from the current
             * profile. With no state they fall back to empty lists, false or null.
             */
            override fun invoke(state: ProfileData?) = ProfileData.FromServer(with(profileInfo) {
                IdProfile(
                    account = account,
                    name = name,
                    nameChangeAllowed = nameChangeAllowed,
                    avatarImage = avatarImage,
                    imageURL = imageURL,
                    imageId = imageId,
                    imageChangeAllowed = imageChangeAllowed,
                    underReviewImageURL = underReviewImageURL,
                    underReviewImageId = underReviewImageId,
                    qrCodeURL = qrCodeURL,
                    universalLink = universalLink,
                    forcedOfflineStatus = forcedOfflineStatus,
                    blockIncomingFriendRequests = blockIncomingFriendRequests,
                    availableSystems = state?.profile?.availableSystems ?: emptyList(),
                    connectedSystems = state?.profile?.connectedSystems ?: emptyList(),
                    supportTier = supportTier,
                    hasYoungPlayerAccountsConnected = state?.profile?.hasYoungPlayerAccountsConnected ?: false,
                    email = state?.profile?.email,
                    accountProtection = state?.profile?.accountProtection,
                    conf = state?.profile?.conf
                )
            })
        }

        data class UpdateLocal(val name: String? = null, val avatarImage: String? = null, val imageUrl: String? = null, val imageId: String? = null, val underReviewImageUrl: String? = null, val underReviewImageId: String? = null, val forcedOfflineStatus: Boolean? = null, val blockIncomingFriendRequests: Boolean? = null) : Action() {
            /**
             * Each null argument keeps the current value, so this action cannot clear a field to
             * null. With no state the result is null. The merged profile goes through setLocal,
             * which RollbackLocal later resets.
             */
            override fun invoke(state: ProfileData?): ProfileData? = state?.setLocal(with(state.profile) {
                val updatedName = this@UpdateLocal.name ?: name
                val updatedAvatarImage = this@UpdateLocal.avatarImage ?: avatarImage
                val updatedImageUrl = this@UpdateLocal.imageUrl ?: imageURL
                val updatedImageId = this@UpdateLocal.imageId ?: imageId
                val updatedUnderReviewImageURL = this@UpdateLocal.underReviewImageUrl ?: underReviewImageURL
                val updatedUnderReviewImageId = this@UpdateLocal.underReviewImageId ?: underReviewImageId
                val updatedForcedOfflineStatus = this@UpdateLocal.forcedOfflineStatus ?: forcedOfflineStatus
                val updatedBlockIncomingFriendRequests = this@UpdateLocal.blockIncomingFriendRequests ?: blockIncomingFriendRequests

                copy(
                    name = updatedName,
                    avatarImage = updatedAvatarImage,
                    imageURL = updatedImageUrl,
                    imageId = updatedImageId,
                    underReviewImageURL = updatedUnderReviewImageURL,
                    underReviewImageId = updatedUnderReviewImageId,
                    forcedOfflineStatus = updatedForcedOfflineStatus,
                    blockIncomingFriendRequests =  updatedBlockIncomingFriendRequests
                )
            })
        }

        object RollbackLocal : Action() {
            /**
             * Passes null to setLocal, undoing what UpdateLocal and RemoveUnderReviewImageUrlLocal
             * set.
             */
            override fun invoke(state: ProfileData?) = state?.setLocal(null)
        }

        object RemoveUnderReviewImageUrlLocal : Action() {
            override fun invoke(state: ProfileData?) = state?.setLocal(with(state.profile) { copy(underReviewImageURL = null) })
        }
    }

    // Methods

    private fun loadFromPersistentStorage() {
        // Without an id there is no key to read under, so the load is skipped.
        supercellId.takeUnless { it.isNullOrEmpty() } ?: return
        task {
            context.getSharedPreferences(ID_PROFILES_SHARED_PREF, Context.MODE_PRIVATE)
                ?.getString(supercellId, null)
                ?.let { profileString ->
                    try {
                        // A stored string that is not valid JSON is treated as absent, and no
                        // state change happens.
                        profileString.let(::JSONObject).let(::IdProfile)
                    } catch (e: JSONException) {
                        null
                    }
                }
                ?.let {
                    // The onboarding badge is synced with the loaded profile as well.
                    action(Action.ResetFromPersistentStorage(it))
                    SupercellId.sharedServices.notificationBadge.setNeedsOnboardingTo(it.needsOnboarding)
                }
        }
    }

    private fun saveToPersistentStorage(profile: IdProfile) {
        supercellId.takeUnless { it.isNullOrEmpty() } ?: return
        task {
            context.getSharedPreferences(ID_PROFILES_SHARED_PREF, Context.MODE_PRIVATE).edit().apply {
                // The profile is stored as a JSON string under the supercellId key.
                // SharedPreferences apply() commits in memory and writes to disk in the
                // background.
                putString(supercellId, profile.toJSONObject().toString())
            }.apply()
            Log.d("ProfileStorage", "saved to persistent storage $supercellId")
        }
    }

    // Call

    private fun uploadProfileImage(bitmap: Bitmap): Promise<IdProfileImageUpload> {
        return SupercellId.sharedServices.socialApi.uploadProfileImage(bitmap)
    }

    /**
     * Uploads the bitmap, then polls the status for the returned imageId until it settles, and
     * maps the final status through ToUploadResponse. sRef is filled once polling starts, so
     * CancelUploadJob, given it together with uploadCall, can reach the upload or the poll,
     * whichever is running.
     */
    fun uploadProfileImageAndWaitForStatusCompletion(image: Bitmap): Promise<ProfileImageUploadResponse> {
        val uploadCall = uploadProfileImage(image)
        val sRef: AtomicReference<Promise<IdProfileImageStatus>?> = AtomicReference()
        return uploadCall.thenAsync {
            val statusCall = getProfileImageUploadStatus(it.imageId)
            sRef.set(statusCall)
            statusCall
        }.then(ToUploadResponse).onCancel(
            CancelUploadJob(sRef, uploadCall)
        )
    }

    fun setProfile(name: String? = null, avatarImage: String? = null, forcedOfflineStatus: Boolean? = null, blockIncomingFriendRequests: Boolean? = null): Promise<IdSetProfileResponse> {
        // The optimistic update comes before the request, so the state shows the change while the
        // call is in flight. Image fields are left untouched.
        action(Action.UpdateLocal(name, avatarImage, forcedOfflineStatus = forcedOfflineStatus, blockIncomingFriendRequests = blockIncomingFriendRequests))
        val call = SupercellId.sharedServices.socialApi.setProfile(name, avatarImage, forcedOfflineStatus, blockIncomingFriendRequests).success {
            // The server's profile replaces the local override.
            action(Action.ResetFromServer(it.profile))
            SupercellId.sharedServices.notificationBadge.setNeedsOnboardingTo(it.profile.needsOnboarding)
        }

        return call.fail {
            // On failure the local edit is dropped. The badge is then reset from whatever state
            // remains, or false when there is none.
            action(Action.RollbackLocal)
            SupercellId.sharedServices.notificationBadge.setNeedsOnboardingTo(state?.profile?.needsOnboarding ?: false)
        }
    }

    fun updateFromServer(profileInfo: IdProfileInfo) {
        // The badge is set from the incoming info before the state action runs.
        SupercellId.sharedServices.notificationBadge.setNeedsOnboardingTo(profileInfo.needsOnboarding)

        action(Action.UpdateFromServer(profileInfo))
    }

    // Some callers read the profile request in the getter form.
    @JvmName("fetchProfile")
    fun getProfile(): Promise<IdProfile> = profile

    /**
     * Every read starts a new getProfile request and returns a new promise. A successful reply
     * resets the state from the server.
     */
    val profile: Promise<IdProfile>
        get() {
            val call = SupercellId.sharedServices.socialApi.getProfile().success {
                action(Action.ResetFromServer(it))
                SupercellId.sharedServices.notificationBadge.setNeedsOnboardingTo(it.needsOnboarding)
            }

            return call
        }

    fun confirmProfileImageUpload(imageId: String, imageUrl: String, underReview: Boolean): Promise<Unit> {
        // underReview decides whether the new image goes into the under-review fields or the main
        // image fields.
        when (underReview) {
            true -> action(Action.UpdateLocal(underReviewImageUrl = imageUrl, underReviewImageId = imageId))
            false -> action(Action.UpdateLocal(imageUrl = imageUrl, imageId = imageId))
        }
        // Passing true confirms the upload. Afterwards, reading profile starts a fresh fetch,
        // which resets the state from the server when it succeeds. The final then turns the result
        // into Unit. A failure rolls back the optimistic image fields.
        val call = SupercellId.sharedServices.socialApi
            .completeProfileImageUpload(imageId, true)
            .then { _: IdProfileImageComplete ->
                profile
            }.then { }.fail {
                action(Action.RollbackLocal)
            }
        return call
    }

    fun cancelProfileImageUpload(imageId: String): Promise<Unit> {
        // The under-review URL is cleared locally before the server is told, and it is restored by
        // the rollback on failure.
        action(Action.RemoveUnderReviewImageUrlLocal)
        // Passing false withdraws the upload. A refetch follows, as in confirmProfileImageUpload.
        val call = SupercellId.sharedServices.socialApi
            .completeProfileImageUpload(imageId, false)
            .then { _: IdProfileImageComplete ->
                profile
            }.then { }.fail {
                action(Action.RollbackLocal)
            }
        return call
    }

    companion object {

        const val ID_PROFILES_SHARED_PREF = "IdProfiles"

        /**
         * Shared by all instances and threads. It is filled by getSharedProfiles and read by
         * callers outside this class.
         */
        internal val cachedProfiles = ConcurrentHashMap<AccountId, SharedProfile>()

        fun getCachedProfiles(context: Context, supercellIds: List<AccountId>): Promise<Map<AccountId, SharedProfile>> {
            // The work happens inside LoadProfilesTask, run through task with the given ids.
            return task(LoadProfilesTask(context, supercellIds))
        }

        fun getSharedProfiles(accountTokens: List<String>): Promise<Map<AccountId, SharedProfile>> {
            val call = SupercellId.sharedServices.accountApi.getSharedProfiles(accountTokens).success {
                // Each successful response is merged into the cache. An AccountId that is already
                // present is overwritten by the newer profile.
                cachedProfiles.putAll(it)
            }
            return call
        }

        fun clearPersistentStorage(context: Context) {
            // Runs ClearProfilesTask and returns nothing, so callers cannot wait for it to finish.
            task(ClearProfilesTask(context))
        }
    }
}
