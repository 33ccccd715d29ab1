/*
 * Connects a host game to the ID screens, accounts, social features, shop and remote
 * configuration. setupWithDelegate stores a weak reference to the application context, a delegate
 * and an optional external account storage, and installs view-inflation interceptors. Until it
 * runs, weakContext is null and the guarded calls do nothing. Most public calls then refresh the
 * lazily built shared services through updateSharedServices and start a request whose success and
 * failure handlers report back through the delegate. Account data comes from the external storage
 * when one is supplied and from the internal persistent storage otherwise, and configuration
 * lookups check the profile's configuration before the stored remote configuration.
 */
package com.sellerex.id

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.UrlQuerySanitizer
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ingame.error.ErrorDialog
import com.sellerex.id.ui.ingame.muteinvites.MuteInvitesDialog
import com.sellerex.id.ui.ingamechat.EmbeddedIngameChatDialog
import com.sellerex.id.ui.remoteassets.RemoteResourcesInterceptor
import com.sellerex.id.util.ArabicTextFixingInterceptor
import com.sellerex.id.util.IdServices
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.OneDp
import com.sellerex.id.util.ProfileUtil
import com.sellerex.id.util.RemoteConfiguration
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.ViewInterceptor
import com.sellerex.id.util.failUi
import com.sellerex.id.util.getValue
import com.sellerex.id.util.ofDelay
import com.sellerex.id.util.safeLazy
import com.sellerex.id.util.storage.ClientStateStorage
import com.sellerex.id.util.storage.GlobalStateStorage
import com.sellerex.id.util.storage.ProfileStorage
import com.sellerex.id.util.storage.RemoteConfigurationStorage
import com.sellerex.id.util.successUi
import com.sellerex.id.util.task
import com.sellerex.id.util.thenAsyncUi
import com.sellerex.id.util.getBooleanOrNull
import com.sellerex.id.util.getListOfIntegers
import com.sellerex.id.util.getListOfListOfStrings
import com.sellerex.id.util.getListOfStrings
import com.sellerex.id.util.getLongOrNull
import io.github.inflationx.viewpump.ViewPump
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import org.json.JSONObject

/**
 * As a Kotlin object it has one instance per process, so every field below is shared by all
 * callers and outlives any single activity.
 */
object SupercellId {
    // External account storage; when null the internal persistent storage is used
    internal var externalAccountStorage: SupercellIdAccountStorage? = null

    /**
     * Holds only the application context, so no activity is kept alive through it. It is null
     * until setup, and its referent can still be cleared later, which is why the calls below check
     * both the reference and get().
     */
    internal var weakContext: WeakReference<Context>? = null
    /**
     * Receives every result and callback. All uses go through delegate?., so messages are dropped
     * while no delegate is set.
     */
    internal var delegate: SupercellIdDelegate? = null

    /**
     * Records the last value passed to setOnline, even when no live context is available at that
     * moment.
     */
    internal var m_online = false

    /**
     * Backing field for runInBackgroundEnabled. In this object it is written only by that setter,
     * which also manages the timer.
     */
    internal var _isRunInBackgroundEnabled = false
    /**
     * Holds the pending delayed job armed by requestBackgroundTimeout. At most one exists, because
     * arming a new one cancels the old one and disabling background running cancels and clears it.
     */
    private var backgroundTimeout: Deferred<Unit>? = null

    val versionString: String = "5064-A"

    fun setupWithDelegate(
        context: Context,
        delegate: SupercellIdDelegate,
        externalAccountStorage: SupercellIdAccountStorage? = null
    ) {
        delegate.toString()
        externalAccountStorage.toString()
        // Only the application context is wrapped, not the context passed in, so the stored
        // reference does not tie the object to the caller's activity.
        this.weakContext = WeakReference(context.applicationContext)
        this.delegate = delegate
        this.externalAccountStorage = externalAccountStorage
        // Install the view inflation interceptors
        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(RemoteResourcesInterceptor())
                .addInterceptor(ArabicTextFixingInterceptor)
                .addInterceptor(ViewInterceptor())
                .build()
        )
        OneDp.init(context.applicationContext.resources)
    }

    // UI
    private fun handleDeeplink(activity: Activity, deeplink: String) {
        // Uses a fresh sanitizer for each link. Allowing unregistered parameters makes it keep
        // every query key, which the lookups below need because no parameters are registered on
        // it.
        val sanitizer = UrlQuerySanitizer()
        sanitizer.allowUnregisteredParamaters = true
        // parseUrl reads the query after "?", so "https://…/add-friend?p=…" gives "p" (as
        // ScanCodeFragment reads the same links).
        sanitizer.parseUrl(deeplink)

        // The order of the checks decides the screen. A non-null p value wins over
        // accountprotection, so a link carrying both opens the public profile. A link with neither
        // opens the default presentation.
        val publicProfile = sanitizer.getValue("p")
        if (publicProfile != null) {
            // Passes the whole deep link along with the profile value and an empty image.
            present(
                activity,
                PresentationInfo.PublicProfile(
                    publicProfile,
                    null,
                    null,
                    ProfileImage.Empty,
                    deeplink
                )
            )
        } else if (sanitizer.hasParameter("accountprotection")) {
            present(
                activity,
                PresentationInfo.AccountProtection
            )
        } else {
            present(activity, null)
        }
    }

    /**
     * Matches the name against the forcedView of four fixed screens. Any other string gives null,
     * which present turns into the default screen.
     */
    private fun parseForcedView(view: String): PresentationInfo? {
        return when (view) {
            PresentationInfo.Login.forcedView -> PresentationInfo.Login
            PresentationInfo.AddFriends.forcedView -> PresentationInfo.AddFriends
            PresentationInfo.FriendRequests.forcedView -> PresentationInfo.FriendRequests
            PresentationInfo.ProfileSelector.forcedView -> PresentationInfo.ProfileSelector
            else -> {
                // go with default behavior
                null
            }
        }
    }

    // Api
    fun setOnline(online: Boolean) {
        // Stores the flag before the context check. Services are refreshed only when going online,
        // and configuration.useWebSocket then decides between the web socket path and the
        // remote-configuration path.
        m_online = online
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            if (m_online) {
                updateSharedServices()
            }
            // With the web socket in use, it stays online only while both flags are true. For
            // example, online true with webSocketEnabled false still passes false.
            if (sharedServices.configuration.useWebSocket) {
                sharedServices.webSocket.setOnline(m_online && sharedServices.configuration.webSocketEnabled)
            } else {
                // WebSocketOnlineHandler is the remote configuration's online handler.
                getRemoteConfigurationPromise().successUi(WebSocketOnlineHandler)
            }
        }
    }

    /**
     * Returns true once setup has stored both values. It does not check whether the weak context
     * has since been cleared.
     */
    internal fun isInitialized(): Boolean {
        return weakContext != null && delegate != null
    }

    /**
     * Refreshes services first so the configuration flag is current. The token goes to the
     * notification queue only when web socket notifications are disabled, and is ignored here
     * otherwise.
     */
    fun handleNotification(activity: Activity, notificationToken: String) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            if (!sharedServices.configuration.webSocketNotificationsEnabled) {
                sharedServices.notificationQueue.handleNotification(activity, notificationToken)
            }
        }
    }

    /**
     * Unlike handleNotification, it does not refresh shared services before using the queue.
     */
    fun setNotificationsAllowed(activity: Activity, allowed: Boolean) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            sharedServices.notificationQueue.setNotificationsAllowed(activity, allowed)
        }
    }

    internal fun setNotificationBadge(visible: Boolean, count: Int) {
        delegate?.setNotificationBadge(visible, count)
    }

    /**
     * Returns false without touching sharedServices when no live context is available.
     */
    val notificationsAllowed: Boolean
        get() {
            val weakContext = this.weakContext
            return if (weakContext != null && weakContext.get() != null) {
                sharedServices.notificationQueue.notificationsAllowed
            } else false
        }

    // Set by the camera and gallery code while the game is left for them; while on,
    // requestBackgroundTimeout arms the background timeout.
    internal var runInBackgroundEnabled: Boolean
        get() = _isRunInBackgroundEnabled
        set(backgroundEnabled) {
            _isRunInBackgroundEnabled = backgroundEnabled

            // Disabling cancels and drops any armed timer, so a timeout requested earlier cannot
            // fire afterwards. Enabling arms nothing by itself.
            if (!backgroundEnabled) {
                backgroundTimeout?.cancel()
                backgroundTimeout = null
            }
        }

    /**
     * Each of these five calls hands one action object to task and returns. onWindowClientStart
     * and onWindowClientStop use three of them.
     */
    fun reloadAssetsToMemoryCache() {
        task(PreloadAudioAction)
    }

    fun clearImageAssetsFromMemoryCache() {
        task(ClearMemoryCachesAction)
    }

    fun clearAssetsFromMemoryCache() {
        task(ClearAllCachesAction)
    }

    fun clearTemporaryAssetsFromDisk() {
        task(ClearTemporaryAssetsAction)
    }

    fun clearAssetsFromDisk() {
        task(ClearAssetCacheAction)
    }

    /**
     * Unlike the task-based clears above, this calls the clearing methods directly. It clears the
     * in-memory caches and then four persistent stores, and does nothing if the context is gone.
     */
    fun clearCaches() {
        val weakContext = this.weakContext
        if (weakContext != null) {
            val context = weakContext.get()
            if (context != null) {
                sharedServices.clearMemoryCaches()
                ClientStateStorage.clearPersistentStorage(context)
                ProfileStorage.clearPersistentStorage(context)
                SharedDataWhitelist.clearPersistentStorage(context)
                GlobalStateStorage.clearPersistentStorage(context)
            }
        }
    }

    /**
     * The bearer is read once and given to the change, success and error handlers, so all three
     * receive the same value read at request time.
     */
    fun requestProfileInfo() {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            val bearerProvider = sharedServices.socialApi.bearer

            sharedServices.friends
                .getProfileInfo(FriendsChangedHandler(bearerProvider))
                .successUi(ProfileInfoHandler(bearerProvider))
                .failUi(ProfileInfoErrorHandler(bearerProvider))
        }
    }

    /**
     * Dismisses the current error dialog, empties the notification queue, then finishes
     * MainActivity if one is open. closeNotifications skips the context check that most calls
     * make.
     */
    fun closeAllWindows() {
        ErrorDialog.currentInstance?.dismiss()
        closeNotifications()
        dismiss()
    }

    fun closeNotifications() {
        sharedServices.notificationQueue.clear()
    }

    /**
     * This flag and the next two are read from the delegate and default to false when none is set.
     */
    internal val isSelfHelpPortalAvailable: Boolean
        get() = delegate?.isSelfHelpPortalAvailable ?: false

    internal val isPersonalisedOffersEnabled: Boolean
        get() = delegate?.isPersonalisedOffersEnabled ?: false

    val isIngameFriendsEnabled: Boolean
        get() = delegate?.isIngameFriendsEnabled ?: false

    /**
     * Reads from whichever account storage is active at the moment of the call.
     */
    internal val isTutorialComplete: Boolean
        get() = accountStorage.isTutorialComplete

    /**
     * ProfileUtil loads the bytes, and the handler also receives the requested avatar string.
     */
    fun requestImageDataForAvatarString(avatar: String?) {
        ProfileUtil.avatarByteArray(avatar, AvatarImageHandler(avatar))
    }

    /**
     * Clears the flag on the internal persistent storage even when an external storage is set.
     * isTutorialComplete and setTutorialComplete use the active storage instead.
     */
    fun clearTutorialComplete() {
        sharedServices.persistentAccountStorage.clearTutorialComplete()
    }

    internal fun openSelfHelpPortal() {
        delegate?.openSelfHelpPortal()
    }

    /**
     * The pending email change and the account-protection details below live in
     * sharedServices.itemStorage, not in the account storage, so they do not depend on which
     * account storage is active.
     */
    internal fun clearPendingEmailChange() {
        sharedServices.itemStorage.clearPendingEmailChange()
    }

    internal fun setPendingEmailChange(changeEmailDetails: IdChangeEmailDetails) {
        sharedServices.itemStorage.setPendingEmailChange(changeEmailDetails)
    }

    internal val pendingEmailChange: IdChangeEmailDetails?
        get() = sharedServices.itemStorage.pendingEmailChange

    internal fun clearPendingAccountProtectionDeactivate() {
        sharedServices.itemStorage.clearPendingAccountProtectionDeactivate()
    }

    internal fun setPendingAccountProtectionDeactivate(details: IdDeactivateAccountProtectionDetails) {
        sharedServices.itemStorage.setPendingAccountProtectionDeactivate(details)
    }

    internal fun getPendingAccountProtectionDeactivate(): IdDeactivateAccountProtectionDetails? {
        return sharedServices.itemStorage.pendingAccountProtectionDeactivate
    }

    internal fun clearPendingAccountProtectionModification() {
        sharedServices.itemStorage.clearPendingAccountProtectionModification()
    }

    internal fun setPendingAccountProtectionModification(details: IdEnableAccountProtectionDetails) {
        sharedServices.itemStorage.setPendingAccountProtectionModification(details)
    }

    internal fun getPendingAccountProtectionModification(): IdEnableAccountProtectionDetails? {
        return sharedServices.itemStorage.pendingAccountProtectionModification
    }

    internal fun purchasesReceivedNotification(shopProducts: Array<IdShopProduct>) {
        delegate?.purchasesReceivedNotification(shopProducts)
    }

    /**
     * Reads from the active storage and returns a data-class copy with its email passed through
     * nullIfEmpty, so the stored entry itself is not modified.
     */
    internal val pendingRegistration: IdPendingRegistration?
        get() = accountStorage.pendingRegistration?.let { it.copy(email = it.email.nullIfEmpty()) }

    internal fun setPendingRegistrationWithEmail(
        email: String,
        isEmailVerified: Boolean
    ) {
        accountStorage.setPendingRegistrationWithEmail(
            email,
            isEmailVerified
        )
    }

    internal fun clearPendingRegistration() {
        accountStorage.clearPendingRegistration()
    }

    /**
     * Reads the pending login the same way as pendingRegistration.
     */
    internal val pendingLogin: IdLoginDetails?
        get() = accountStorage.pendingLogin?.let { it.copy(email = it.email.nullIfEmpty()) }

    internal fun setPendingLoginWithEmail(email: String, isEmailVerified: Boolean) {
        accountStorage.setPendingLoginWithEmail(email, isEmailVerified)
    }

    internal fun clearPendingLogin() {
        accountStorage.clearPendingLogin()
    }

    /**
     * Finds the account by scidToken in the accounts list. An unknown token returns without
     * changing anything.
     */
    internal fun forgetAccountWithScidToken(scidToken: String) {
        val account = accounts.firstOrNull { it.scidToken == scidToken } ?: return
        forgetAccount(account.supercellId, account.email)
    }

    /**
     * Rewrites the shared list, keeping only accounts with rememberMe set whose id differs and
     * whose email, if present, differs from the given one. An account without an email is kept
     * unless its id matches. The list is built from the active storage before that storage forgets
     * the account.
     */
    internal fun forgetAccount(supercellId: String, email: String? = null) {
        val sharedAccountStorage = sharedServices.sharedAccountStorage
        sharedAccountStorage.saveAccounts(accounts.filter { account ->
            account.rememberMe && account.supercellId != supercellId && (account.email == null || account.email != email)
        })
        accountStorage.forgetAccount(supercellId, email)
    }

    fun getPresentingActivity(): Activity? {
        return delegate?.presentingActivity()
    }

    /**
     * Returns null whenever an external storage is set, even if that storage has a current
     * account. Only the internal storage's account is exposed here.
     */
    val currentAccount: IdAccount?
        get() = if (useInternalAccountStorage) { sharedServices.persistentAccountStorage.currentAccount } else { null }

    internal val useInternalAccountStorage: Boolean
        get() = externalAccountStorage == null

    /**
     * All five lookups share one order: the current profile's conf first, then the stored remote
     * values. For example, a profile value of 60000 and a remote value of 300000 gives 60000, and
     * a key missing from both gives null.
     */
    internal fun getRemoteConfigurationLongOrNull(
        key: RemoteConfigurationKey,
        vararg params: String
    ): Long? {
        val options = profileConf?.getLongOrNull(key)
        if (options !== null) {
            return options
        }
        val values = remoteConf?.getLongOrNull(key)
        if (values !== null) {
            return values
        }
        return null
    }

    /**
     * Unlike the other lookups, a key missing from both sources gives false rather than null.
     */
    internal fun getRemoteConfigurationBoolean(key: RemoteConfigurationKey): Boolean {
        val options = profileConf?.getBooleanOrNull(key)
        if (options !== null) {
            return options
        }
        val values = remoteConf?.getBooleanOrNull(key)
        if (values !== null) {
            return values
        }
        return false
    }

    internal fun getRemoteConfigurationListOfIntegers(key: RemoteConfigurationKey): List<Int>? {
        val options = profileConf?.getListOfIntegers(key)
        if (options !== null) {
            return options
        }
        val values = remoteConf?.getListOfIntegers(key)
        if (values !== null) {
            return values
        }
        return null
    }

    internal fun getRemoteConfigurationListOfStrings(key: RemoteConfigurationKey): List<String>? {
        val options = profileConf?.getListOfStrings(key)
        if (options !== null) {
            return options
        }
        val values = remoteConf?.getListOfStrings(key)
        if (values !== null) {
            return values
        }
        return null
    }

    internal fun getRemoteConfigurationListOfListOfStrings(key: RemoteConfigurationKey): List<List<String>>? {
        val options = profileConf?.getListOfListOfStrings(key)
        if (options !== null) {
            return options
        }
        val values = remoteConf?.getListOfListOfStrings(key)
        if (values !== null) {
            return values
        }
        return null
    }

    internal fun getRemoteConfigurationPromise(): Deferred<RemoteConfiguration> {
        val storage: RemoteConfigurationStorage? = remoteConfiguration
        val state: RemoteConfiguration? = storage?.state

        // The storage always holds a configuration (an empty one, version null, until one is
        // read): it counts only once read, so that a first run's waiters (the avatar image's
        // portrait names) wait for it.
        if (state?.version != null) {
            // Returns an already completed deferred, so handlers attached by the caller do not
            // wait.
            return CompletableDeferred(state)
        }
        // Every caller before the first read shares one promise. It is created on the first
        // request and kept until updateRemoteConfiguration completes it.
        var promise = m_remoteConfigurationPromise
        if (promise == null) {
            promise = CompletableDeferred()
            m_remoteConfigurationPromise = promise
        }
        return promise
    }

    /**
     * Resets the storage before completing the waiters, so a waiter that reads remoteConf sees the
     * new values. The promise is then dropped, and later callers get a completed deferred once the
     * stored state has a version.
     */
    internal fun updateRemoteConfiguration(value: RemoteConfiguration) {
        remoteConfiguration?.reset(value)
        m_remoteConfigurationPromise?.complete(value)
        m_remoteConfigurationPromise = null
    }

    /**
     * Clears the stored configuration but leaves any pending promise in place.
     */
    fun clearRemoteConfiguration() {
        this.remoteConfiguration?.clear()
    }

    /**
     * A missing or empty scidToken reports failure through the delegate at once. Otherwise both
     * handlers receive the token used for the request.
     */
    fun requestConnectedGames() {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            when (val scidToken: String? = sharedServices.currentAccount?.scidToken) {
                null, "" -> {
                    delegate?.connectedGamesFailed()
                }
                else -> {
                    sharedServices.ingameSettingsApi.getInfo()
                        .successUi(ConnectedGamesHandler(scidToken))
                        .failUi(ConnectedGamesErrorHandler(scidToken))
                }
            }
        }
    }

    /**
     * Precedence runs from the configured playerRegion, to the SIM country (read only with
     * READ_PHONE_STATE granted and telephony present), to the default locale's country, to
     * "DEFAULT". Only null falls through each step.
     */
    internal val currentRegion: String
        get() {
            val countryFromLocale: String? = Locale.getDefault().country
            var countryFromSimCard: String? = null
            val weakContext = this.weakContext
            if (weakContext != null) {
                val context = weakContext.get()
                if (context != null) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.READ_PHONE_STATE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (this@SupercellId.weakContext?.get()?.packageManager?.hasSystemFeature(
                                PackageManager.FEATURE_TELEPHONY
                            ) == true
                        ) {
                            countryFromSimCard =
                                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
                        }
                    }
                }
            }

            var region: String? = sharedServices.configuration.playerRegion
            // An empty configured region is treated as none, so the SIM and locale fallbacks still
            // apply.
            region = if (region?.isNotEmpty() == true) region else null

            val result: String = region ?: countryFromSimCard ?: countryFromLocale ?: "DEFAULT"

            // Uppercasing with the English locale keeps the result independent of the device's
            // language rules, such as Turkish dotted and dotless i.
            return result.uppercase(Locale.ENGLISH)
        }

    /**
     * Checks the Lazy's isInitialized so that reading configuration never forces the shared
     * services to be built. Before they exist, only the remote configuration is consulted.
     */
    private val profileConf: JSONObject?
        get() {
            if (sharedServicesDelegate.isInitialized()) {
                return sharedServices.profile.state?.profile?.conf
            }
            return null
        }

    private val remoteConf: JSONObject?
        get() {
            return remoteConfiguration?.state?.values
        }

    /**
     * Builds a fresh array on every read from the active storage, passing each account through
     * copyWithEmptyStringsAsNulls.
     */
    val accounts: Array<IdAccount>
        get() = accountStorage.accounts.map { it.copyWithEmptyStringsAsNulls() }.toTypedArray()

    /**
     * Chooses the external storage when one is supplied and the internal persistent storage
     * otherwise. The choice is made again on each access.
     */
    private val accountStorage: SupercellIdAccountStorage
        get() = externalAccountStorage ?: sharedServices.persistentAccountStorage

    /**
     * Returns an empty array when the feature is off or the delegate gives no list. Otherwise
     * friends without a supercellId are dropped unless SHOW_NOT_CONNECTED_INGAME_FRIENDS is true.
     * For example, three friends with one lacking an id yield two when the flag is false.
     */
    val ingameFriends: Array<IdIngameFriend>
        get() {
            if (!isIngameFriendsEnabled) {
                return arrayOf()
            }

            val showNotConnectedIngameFriends = getRemoteConfigurationBoolean(RemoteConfigurationKey.SHOW_NOT_CONNECTED_INGAME_FRIENDS)
            val ingameFriendsFromDelegate = delegate?.ingameFriends ?: return arrayOf()

            return ingameFriendsFromDelegate.mapNotNull {
                val friend: IdIngameFriend = it.copyWithEmptyStringsAsNulls()
                if (!showNotConnectedIngameFriends && friend.supercellId == null) {
                    null
                } else {
                    friend
                }
            }.toTypedArray()
        }

    /**
     * Presents only when no MainActivity instance is current, so a repeated call while the window
     * is open does nothing.
     */
    fun represent(activity: Activity, forcedView: String?, deepLink: String?) {
        if (MainActivity.getCurrentInstance() == null) {
            present(activity, forcedView, deepLink)
        }
    }

    /**
     * A non-empty forced view wins over a deep link, even when the view name is unknown and maps
     * to null. The default screen opens only when both are empty.
     */
    fun present(activity: Activity, forcedView: String?, deepLink: String?) {
        if (!forcedView.isNullOrEmpty()) {
            present(activity, parseForcedView(forcedView))
            return
        }

        // Handle deep links
        if (!deepLink.isNullOrEmpty()) {
            handleDeeplink(activity, deepLink)
            return
        }

        present(activity, null)
    }

    /**
     * Calls preload before starting the activity. preload does nothing when the context is gone,
     * but the activity is started anyway.
     */
    internal fun present(activity: Activity, presentationInfo: PresentationInfo?) {
        preload()
        val intent = MainActivity.getIntent(activity, presentationInfo)
        activity.startActivity(intent)
    }

    fun presentChat(activity: Activity, feedId: String) {
        present(activity, PresentationInfo.Chat(feedId))
    }

    fun presentInviteToPlay(activity: Activity, type: String, payload: String) {
        present(activity, PresentationInfo.InviteToPlay(type, payload))
    }

    /**
     * A non-empty scid wins over appAccount. With both empty, the profile screen opens with no
     * account.
     */
    fun presentPublicProfile(
        activity: Activity,
        scid: String,
        appAccount: String
    ) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            val account: IdSocialAccount? = if (scid.isNotEmpty()) {
                IdSocialAccount.Scid(AccountId(scid))
            } else if (appAccount.isNotEmpty()) {
                IdSocialAccount.AppAccount(IdAppAccount(appAccount, sharedServices.configuration.app))
            } else {
                null
            }

            present(activity, PresentationInfo.PublicProfile(null, account, null, ProfileImage.Empty, null))
        }
    }

    /**
     * Refreshes services before resetting the activity, so the reset works with the current
     * configuration and account.
     */
    internal fun enterProfileState(mainActivity: MainActivity) {
        updateSharedServices()
        mainActivity.reset(true)
    }

    /**
     * Refreshes services, then asks the asset API whether assets need fetching, with
     * RemoteAssetCheckHandler receiving the answer.
     */
    fun preload() {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            sharedServices.assetApi.shouldFetchAssets(RemoteAssetCheckHandler)
        }
    }

    fun showMuteInvites(activity: Activity) {
        preload()
        MuteInvitesDialog(activity).show()
    }

    /**
     * Returns true only when background running is enabled. Each call restarts the timer, using
     * BACKGROUND_TIMEOUT from configuration or defaultBackgroundTimeout, and
     * BackgroundTimeoutHandler runs when the delay completes.
     */
    fun requestBackgroundTimeout(): Boolean {
        return if (runInBackgroundEnabled) {
            backgroundTimeout?.cancel()
            backgroundTimeout = ofDelay(
                getRemoteConfigurationLongOrNull(RemoteConfigurationKey.BACKGROUND_TIMEOUT)
                    ?: defaultBackgroundTimeout
            ).successUi(BackgroundTimeoutHandler)
            true
        } else {
            false
        }
    }

    /**
     * Only the internal storage records the failure. With an external storage, the call does
     * nothing.
     */
    fun loginFailed(error: String) {
        if (useInternalAccountStorage) {
            sharedServices.persistentAccountStorage.loginFailed(error)
        }
    }

    /**
     * With internal storage, it logs out there and closes all windows first. The delegate is told
     * in both cases.
     */
    fun logout() {
        if (useInternalAccountStorage) {
            sharedServices.persistentAccountStorage.logout()
            closeAllWindows()
        }
        delegate?.logOut()
    }

    /**
     * Does nothing when the current account has no token.
     */
    fun invalidateSessionToken(sessionToken: String) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            when (val scidToken: String? = sharedServices.currentAccount?.scidToken) {
                null, "" -> {
                    /* no-op */
                }
                else -> {
                    sharedServices.securityApi.invalidate(scidToken, sessionToken)
                }
            }
        }
    }

    /**
     * There are three outcomes. An account without a token goes through a full logout, which calls
     * the delegate's logOut rather than getSessionTokenResult. No account reports not_logged_in. A
     * token starts the request, and both handlers get that token.
     */
    fun getSessionToken() {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            val currentAccount = sharedServices.currentAccount
            when (val scidToken: String? = currentAccount?.scidToken) {

                null, "" -> {
                    if (currentAccount != null) {
                        logout()
                    } else {
                        delegate?.getSessionTokenResult(null, "not_logged_in")
                    }
                }

                else -> {
                    sharedServices.securityApi
                        .getSessionToken(scidToken)
                        .successUi(SessionTokenHandler(scidToken))
                        .failUi(SessionTokenErrorHandler(scidToken))
                }
            }
        }
    }

    /**
     * Without a token, the delegate gets not_logged_in at once with productId echoed.
     * completeClaimShopItem below follows the same pattern, keyed by claimToken.
     */
    fun claimShopItem(productId: String) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            when (val scidToken: String? = sharedServices.currentAccount?.scidToken) {
                null, "" -> {
                    delegate?.claimShopItemResult(productId, null, "not_logged_in")
                }
                else -> {
                    sharedServices.shop
                        .claim(productId)
                        .successUi(ClaimShopItemHandler(scidToken, productId))
                        .failUi(ClaimShopItemErrorHandler(scidToken, productId))
                }
            }
        }
    }

    fun completeClaimShopItem(claimToken: String) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            when (val scidToken: String? = sharedServices.currentAccount?.scidToken) {
                null, "" -> {
                    delegate?.completeClaimShopItemResult(claimToken, "not_logged_in")
                }
                else -> {
                    sharedServices.shop
                        .completeClaim(claimToken)
                        .successUi(CompleteClaimShopItemHandler(scidToken, claimToken))
                        .failUi(CompleteClaimShopItemErrorHandler(scidToken, claimToken))
                }
            }
        }
    }

    /**
     * Skips an empty id and, unlike most calls, does not refresh shared services first.
     */
    fun createFriendRequest(scid: String) {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null && scid.isNotEmpty()) {
            sharedServices.friends.createRequest(IdSocialAccount.Scid(AccountId(scid)))
        }
    }

    /**
     * Neither report call checks the context or refreshes services.
     */
    fun reportProfileImage(imageURL: String, scid: String) {
        sharedServices.socialApi.reportImage(AccountId(scid), imageURL)
    }

    fun reportProfileName(name: String, scid: String) {
        sharedServices.socialApi.reportName(AccountId(scid), name)
    }

    internal fun setShopItems(
        inventory: List<IdShopProduct>,
        donations: List<IdShopDonation>,
        claims: List<IdShopClaimInProgress>
    ) {
        inventory.toString()
        donations.toString()
        claims.toString()
        delegate?.setShopItems(inventory.toTypedArray(), donations.toTypedArray(), claims.toTypedArray())
    }

    internal fun setTutorialComplete() {
        accountStorage.setTutorialComplete()
    }

    /**
     * Records the binding in internal storage when that storage is used, then completes the
     * pending bind with the token.
     */
    fun accountBound(token: String, scidToken: String, region: String?, isGuestAccount: Boolean) {
        if (useInternalAccountStorage) {
            sharedServices.persistentAccountStorage.accountBound(scidToken, region, isGuestAccount)
        }
        accountBound(token)
    }

    /**
     * Completes and clears the pending bind. With none pending, the token is dropped, so a second
     * call has no effect.
     */
    fun accountBound(token: String) {
        val def = deferredBindAccount ?: return
        def.complete(token)
        deferredBindAccount = null
    }

    /**
     * Feeds the shared services the delegate's configuration (or IdConfiguration.NONE without a
     * delegate) and the active storage's current account. Most public calls run this first, so
     * services follow account changes made in the game.
     */
    internal fun updateSharedServices() {
        sharedServices.update(
            delegate?.config ?: IdConfiguration.NONE,
            accountStorage.currentAccount?.copyWithEmptyStringsAsNulls()
        )
    }

    /**
     * Fails the pending bind with an ApiError carrying this key, then clears it. Without a pending
     * bind, nothing happens.
     */
    fun accountAlreadyBound() {
        deferredBindAccount?.completeExceptionally(ApiError("gameclient_error_accountAlreadyBound"))
        deferredBindAccount = null
    }

    fun accountBindingFailed() {
        deferredBindAccount?.completeExceptionally(ApiError("gameclient_error_accountBindingFailed"))
        deferredBindAccount = null
    }

    /**
     * Only one bind can be pending. A new bindAccount replaces this field without completing the
     * earlier deferred.
     */
    private var deferredBindAccount: CompletableDeferred<String>? = null

    /**
     * Stores the deferred before either branch runs, because both accountBindingFailed and the
     * game's later accountBound reply complete it through this field. A bind that the internal
     * storage refuses is failed before the method returns.
     */
    internal fun bindAccount(token: String, scidToken: String, region: String?, isGuestAccount: Boolean): Deferred<String> {
        val bindResult = CompletableDeferred<String>()
        deferredBindAccount = bindResult
        if (useInternalAccountStorage && !sharedServices.persistentAccountStorage.canBindAccount(token, scidToken)) {
            accountBindingFailed()
        } else {
            delegate?.bindAccount(token, scidToken, region, isGuestAccount)
        }
        return bindResult
    }

    /**
     * With internal storage, the account is loaded there before the delegate hears of it, and all
     * windows then close. With an external storage, only the delegate is called.
     */
    internal fun loadAccount(email: String?, scidToken: String, promptFacebook: Boolean) {
        if (useInternalAccountStorage) {
            sharedServices.persistentAccountStorage.loadAccount(email, scidToken, promptFacebook)
            delegate?.loadAccount(email, scidToken, promptFacebook)
            closeAllWindows()
        } else {
            delegate?.loadAccount(email, scidToken, promptFacebook)
        }
    }

    /**
     * If already logged in, the delegate gets null. Without a game account token, it gets
     * no_game_account_token. Otherwise the guest request chains into a bind step through
     * thenAsyncUi, and all three handlers receive the same bind token.
     */
    fun acquireGuestAccount() {
        val weakContext = this.weakContext
        if (weakContext != null && weakContext.get() != null) {
            updateSharedServices()
            if (sharedServices.isLoggedIn) {
                delegate?.acquireGuestAccountResult(null)
            } else {
                val bindToken: String = sharedServices.configuration.gameAccountToken
                if (bindToken.isEmpty()) {
                    delegate?.acquireGuestAccountResult("no_game_account_token")
                    return
                }
                sharedServices.loginAccountApi
                    .acquireGuestAccount(sharedServices.configuration.isYoungPlayer)
                    .thenAsyncUi(GuestAccountBindHandler(bindToken))
                    .successUi(GuestAccountAcquireHandler(bindToken))
                    .failUi(GuestAccountErrorHandler(bindToken))
            }
        }
    }

    /**
     * Counts open window clients. The first start reloads assets into memory, and the stop that
     * brings the count back to zero clears memory and temporary disk assets. For example, start,
     * start, stop leaves the count at 1 and clears nothing.
     */
    internal fun onWindowClientStart() {
        if (runningWindowClients == 0) {
            reloadAssetsToMemoryCache()
        }
        runningWindowClients++
    }

    /**
     * The pre-decrement compares the already reduced count, so the clear runs on the stop that
     * reaches zero.
     */
    internal fun onWindowClientStop() {
        if (--runningWindowClients == 0) {
            clearAssetsFromMemoryCache()
            clearTemporaryAssetsFromDisk()
        }
    }

    /**
     * Does nothing when no MainActivity is current. Otherwise the delegate is notified before the
     * animated finish.
     */
    fun dismiss() {
        MainActivity.getCurrentInstance()?.let {
            prepareForDismiss()
            it.finishWithAnimation()
        }
    }

    fun embedChat(
        activity: Activity,
        feedId: String,
        left: Int,
        top: Int,
        bottom: Int,
        height: Int
    ) {
        preload()

        val embedChat = EmbeddedIngameChatDialog(activity, feedId, left, top, bottom, height)
        // With both cancel flags set, the chat dialog closes on back or on a touch outside it.
        embedChat.setCancelable(true)
        embedChat.setCanceledOnTouchOutside(true)
        embedChat.show()
    }

    /**
     * The delegate hears windowDidDismiss only after setup has stored both the context reference
     * and the delegate.
     */
    internal fun prepareForDismiss() {
        if (isInitialized()) {
            delegate?.windowDidDismiss()
        }
    }

    /**
     * Sends the same dismissal notice as dismiss, but finishes the given activity without
     * animation.
     */
    internal fun dismissWithoutAnimation(activity: Activity) {
        prepareForDismiss()
        activity.finish()
    }

    /**
     * Returns false when no delegate is set to take the link.
     */
    internal fun consumeLink(url: String): Boolean {
        return delegate?.consumeLink(url) ?: false
    }

    /**
     * Converts the game's error key through NormalizedError.fromIngameKey before showing the
     * dialog.
     */
    fun showErrorPopup(activity: Activity, error: String) {
        preload()
        ErrorDialog(activity, NormalizedError.fromIngameKey(error)).show()
    }

    internal fun updatePresences(presences: List<IdPresence>) {
        delegate?.updatePresences(presences.toTypedArray())
    }

    internal fun resetPresences(presences: List<IdPresence>) {
        delegate?.resetPresences(presences.toTypedArray())
    }

    internal fun inviteToPlayRejected(account: AccountId) {
        delegate?.inviteToPlayRejected(account.scid)
    }

    /**
     * Converts collections to arrays and reduces each account to its scid string for the delegate.
     */
    internal fun inviteToPlayFailed(accounts: Collection<AccountId>) {
        delegate?.inviteToPlayFailed(accounts.map { it.scid }.toTypedArray())
    }

    internal fun invitedToPlay(accounts: Collection<AccountId>) {
        delegate?.invitedToPlay(accounts.map { it.scid }.toTypedArray())
    }

    internal fun setProfile(name: String?, avatar: String?, titleId: Int) {
        delegate?.setProfile(name, avatar, titleId)
    }

    /**
     * Built on first access through safeLazy with RemoteConfigurationStorageFactory. It is
     * declared nullable, and every use here goes through ?.
     */
    internal val remoteConfiguration: RemoteConfigurationStorage? by safeLazy(RemoteConfigurationStorageFactory)
    /**
     * Shared by all waiters until the first configuration with a version arrives.
     */
    private var m_remoteConfigurationPromise: CompletableDeferred<RemoteConfiguration>? = null

    private const val defaultBackgroundTimeout = 300_000L

    /**
     * Raised by onWindowClientStart and lowered by onWindowClientStop, starting from zero.
     */
    private var runningWindowClients: Int = 0

    /**
     * Kept as a Lazy so profileConf can test isInitialized without forcing the services to be
     * created.
     */
    private val sharedServicesDelegate: Lazy<IdServices> = lazy(IdServicesProvider)

    internal val sharedServices: IdServices by sharedServicesDelegate

    // Some callers read sharedServices and ingameFriends in the getter form.
    @JvmName("sharedServicesOf")
    internal fun getSharedServices(): IdServices = sharedServices

    /**
     * The JVM names differ from the property getters getSharedServices and getIngameFriends, which
     * these functions would otherwise clash with.
     */
    @JvmName("ingameFriendsOf")
    fun getIngameFriends(): Array<IdIngameFriend> = ingameFriends
}
