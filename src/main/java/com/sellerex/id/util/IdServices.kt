/*
 * Builds and holds the services for one configuration and an optional signed-in account:
 * analytics, the API clients, asset helpers, the web socket, the security client, audio, the
 * notification queue and the per-account state storages. The constructor wires these in a fixed
 * order. Clients get URLs from ApiUrls and tokens from the config and account. State storages come
 * next, then bot detection, and then one run of update(), which creates the account storages that
 * loadSharedAccounts reads. Later update() calls swap the configuration and account, rebuild
 * storages when the environment or signed-in id changes, and push fresh URLs and tokens into every
 * client.
 */
package com.sellerex.id.util

import android.content.Context
import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.SupercellId
import com.sellerex.id.analytics.Analytics
import com.sellerex.id.api.AccountApiClient
import com.sellerex.id.api.EventApiClient
import com.sellerex.id.api.IngameAccountApiClient
import com.sellerex.id.api.IngameSettingsApiClient
import com.sellerex.id.api.InventoryApiClient
import com.sellerex.id.api.LoginAccountApiClient
import com.sellerex.id.api.SecurityApiClient
import com.sellerex.id.api.SocialApiClient
import com.sellerex.id.api.WebSocketClient
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.botdetection.BotDetectionClient
import com.sellerex.id.ui.remoteassets.LocalAssets
import com.sellerex.id.ui.remoteassets.RemoteAssetClient
import com.sellerex.id.ui.remoteassets.TemporaryAssetCache
import com.sellerex.id.util.storage.ClientStateStorage
import com.sellerex.id.util.storage.FriendsStorage
import com.sellerex.id.util.storage.GlobalStateStorage
import com.sellerex.id.util.storage.NotificationBadgeData
import com.sellerex.id.util.storage.NotificationBadgeStorage
import com.sellerex.id.util.storage.PresenceStorage
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.storage.ProfileStorage
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.util.storage.ShopStorage
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.util.Locale

internal class IdServices(context: Context, config: IdConfiguration, currentAccount: IdAccount?) {
    val context: Context

    var configuration: IdConfiguration
        private set
    /**
     * Rebuilt from the production flag on each update(); clients only see new URLs once update()
     * passes them on.
     */
    var apiUrls: ApiUrls
        private set
    var currentAccount: IdAccount?
        private set

    val analytics: Analytics

    val ingameSettingsApi: IngameSettingsApiClient
    val socialApi: SocialApiClient
    val eventApi: EventApiClient
    val ingameAccountApi: IngameAccountApiClient
    val inventoryApi: InventoryApiClient
    val loginAccountApi: LoginAccountApiClient
    val accountApi: AccountApiClient
    val localAssets: LocalAssets
    val temporaryAssetCache: TemporaryAssetCache
    val assetApi: RemoteAssetClient
    val webSocket: WebSocketClient
    val securityApi: SecurityApiClient

    val audioPlayer: AudioPlayer

    val notificationQueue: NotificationQueue

    /**
     * Assigned in createStateStorages and replaced on every profile change or clearMemoryCaches,
     * so a caller that keeps an old reference keeps reading a discarded instance.
     */
    lateinit var globalState: GlobalStateStorage
        private set
    lateinit var clientState: ClientStateStorage
        private set
    lateinit var profile: ProfileStorage
        private set
    /**
     * Holds the handler registered with onNextUi on the current profile storage; it is reassigned
     * whenever the storages are recreated.
     */
    private lateinit var profileListener: (ProfileData?) -> Unit
    lateinit var shop: ShopStorage
        private set
    private lateinit var shopListener: (ShopData?) -> Unit
    lateinit var friends: FriendsStorage
        private set
    lateinit var presences: PresenceStorage
        private set
    lateinit var notificationBadge: NotificationBadgeStorage
        private set
    private lateinit var notificationBadgeListener: (NotificationBadgeData?) -> Unit
    lateinit var itemStorage: PersistentItemStorage
        private set
    /**
     * Unlike the state storages, these two are only assigned inside update(), which is why init
     * must call update() before anything reads them.
     */
    lateinit var sharedAccountStorage: SharedAccountStorage
        private set
    lateinit var persistentAccountStorage: PersistentAccountStorage
        private set

    lateinit var botDetection: BotDetectionClient
        private set

    /**
     * Caches the last trimmed nickname together with its validation result, so repeated reads for
     * the same name share one request.
     */
    private var validatedNickname: Pair<String, Deferred<String>>? = null

    init {
        this.context = context
        // The sampling percentage comes from remote configuration and falls back to 0 when the key
        // is absent.
        analytics = Analytics(context, config.game, config.environment, config.locale,
                SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.REMOTE_CONF_KEY_ANALYTICS_SAMPLING_PERCENTAGE) ?: 0L,
                config.gameAccountPid)

        configuration = config
        apiUrls = ApiUrls(config.productionScidEnabled)

        this.currentAccount = currentAccount

        // With no account, the scid token passed here is null; update() later re-applies the same
        // values.
        ingameSettingsApi = IngameSettingsApiClient(apiUrls.ingameSettingsApiUrl, currentAccount?.scidToken)
        socialApi = SocialApiClient(apiUrls.socialApiUrl, currentAccount?.scidToken, config.gameAccountToken)
        eventApi = EventApiClient(apiUrls.eventApiUrl, config.gameAccountToken)
        ingameAccountApi = IngameAccountApiClient(apiUrls.ingameAccountApiUrl, config.gameAccountToken)
        inventoryApi = InventoryApiClient(apiUrls.inventoryApiUrl, currentAccount?.scidToken)
        loginAccountApi = LoginAccountApiClient(apiUrls.accountApiUrl, config.gameAccountToken)
        accountApi = AccountApiClient(apiUrls.accountApiUrl, currentAccount?.scidToken)

        localAssets = LocalAssets(context)
        temporaryAssetCache = TemporaryAssetCache(context)
        assetApi = RemoteAssetClient(apiUrls.assetsUrl, config.productionScidEnabled)

        // An empty game token or scid token is handed to the socket as null rather than as an
        // empty string.
        webSocket = WebSocketClient(apiUrls.webSocketUrl,
            config.gameAccountToken.ifEmpty { null }, currentAccount?.scidToken?.ifEmpty { null })

        // The unauthorized-token reference points back at this instance, so token failures reach
        // onUnauthorizedScidToken or onUnauthorizedSessionToken below.
        securityApi = SecurityApiClient(apiUrls.securityApiUrl, apiUrls.securityApiFallbackUrls,
            config.useSessionToken,
            UnauthorizedTokenReference(this),
            StorageGetterReference(PersistentStorage.getInstance(context)),
            StorageSetterReference(PersistentStorage.getInstance(context)))

        audioPlayer = AudioPlayer()

        notificationQueue = NotificationQueue(context)

        // Must run after notificationQueue is assigned, because it resets the queue and registers
        // it as a listener on the new friends and shop storages.
        createStateStorages(config, currentAccount)

        botDetection = BotDetectionClient(context, config.productionScidEnabled)

        // this.currentAccount was already set above, so isProfileChanged is false and the state
        // storages are not rebuilt twice. Neither account storage is initialized yet, so both
        // environment checks yield true and both storages are created here.
        update(config, currentAccount)

        // Depends on sharedAccountStorage, which exists only after the update() call above.
        loadSharedAccounts()

        assetApi.updateRemoteConfigurationIfNeeded(SupercellId.remoteConfiguration?.state?.version)

        // The lambda reads the shop and friends fields on each emission, so new cache lifetimes
        // land on whichever instances are current at that moment.
        SupercellId.remoteConfiguration?.onNext {
            SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.SHOP_ITEMS_CACHE_LIFETIME)?.let { shop.localCacheLifetimeInMillis = it }
            SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_CACHE_LIFETIME)?.let { friends.localCacheLifetimeInMillis = it }
        }
    }

    /**
     * Create state storages that store user data in memory
     */
    private fun createStateStorages(configuration: IdConfiguration, account: IdAccount?) {
        // A null id when there is no account; profile, client state and item storage are then
        // created without an account scope.
        val accountId = account?.supercellId

        profile = ProfileStorage(context, accountId)
        shop = ShopStorage()
        // The lifetime is only overridden when the key is present; otherwise the storage keeps its
        // own default.
        SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.SHOP_ITEMS_CACHE_LIFETIME)?.let { shop.localCacheLifetimeInMillis = it }

        friends = FriendsStorage()
        SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.FRIENDS_CACHE_LIFETIME)?.let { friends.localCacheLifetimeInMillis = it }

        presences = PresenceStorage()

        clientState = ClientStateStorage(context, accountId)
        itemStorage = PersistentItemStorage(context, configuration.app, accountId)
        globalState = GlobalStateStorage(context)

        // The badge storage must exist before ShopDataHandler is built below, because the handler
        // receives it.
        notificationBadge = NotificationBadgeStorage()
        notificationBadgeListener = NotificationBadgeHandler
        notificationBadge.onNextUi(notificationBadgeListener)

        // Add change listeners
        notificationQueue.reset()
        // The queue was reset just before, so it only follows the new friends and shop instances
        // from here on.
        friends.addPublicProfileChangedListener(notificationQueue)
        shop.addShopItemChangedListener(notificationQueue)

        profileListener = ProfileUpdateHandler
        profile.onNextUi(profileListener)

        shopListener = ShopDataHandler(notificationBadge, configuration)
        shop.onNextUi(shopListener)
    }

    /**
     * The work runs on the main thread. currentAccount is compared when the block runs, not when
     * the failure was reported.
     */
    internal fun onUnauthorizedScidToken(scidToken: String) {
        runInMainThread {
            SupercellId.forgetAccountWithScidToken(scidToken)

            // Log out if the forgotten account is the current one.
            if (scidToken == currentAccount?.scidToken) {
                SupercellId.logout()
            }
        }
    }

    /**
     * In session-token mode the pair is invalidated through the shared services' security client,
     * and then this instance's client requests a fresh session token. Otherwise it is treated as
     * an unauthorized scid token.
     */
    internal fun onUnauthorizedSessionToken(scidToken: String, sessionToken: String) {
        if (configuration.useSessionToken) {
            SupercellId.sharedServices.securityApi.invalidate(scidToken, sessionToken)
            securityApi.getSessionToken(scidToken)
        } else {
            onUnauthorizedScidToken(scidToken)
        }
    }

    /**
     * Replaces every state storage for the same config and account, dropping in-memory data. It
     * also resets the notification queue and re-registers all listeners.
     */
    fun clearMemoryCaches() {
        createStateStorages(configuration, currentAccount)
    }

    fun update(config: IdConfiguration, currentAccount: IdAccount?) {
        // Only the supercell id is compared, so a new token for the same id keeps the existing
        // storages.
        val isProfileChanged = this.currentAccount?.supercellId != currentAccount?.supercellId

        this.configuration = config
        this.currentAccount = currentAccount

        apiUrls = ApiUrls(config.productionScidEnabled)

        // The first call always counts as a change because the storage is not yet initialized;
        // later calls rebuild it only when the environment differs.
        val isEnvironmentChanged = if (::sharedAccountStorage.isInitialized) {
            config.environment != sharedAccountStorage.environment
        } else {
            true
        }
        if (isEnvironmentChanged) {
            sharedAccountStorage = SharedAccountStorage(context, config.environment)
            // With external account storage, the accounts marked rememberMe are written into the
            // freshly created shared storage.
            if (!SupercellId.useInternalAccountStorage) {
                val myAccounts = SupercellId.accounts.toList().filter { it.rememberMe }
                sharedAccountStorage.saveAccounts(myAccounts)
            }
        }

        val isPersistentEnvironmentChanged = if (::persistentAccountStorage.isInitialized) {
            config.environment != persistentAccountStorage.environment
        } else {
            true
        }
        if (isPersistentEnvironmentChanged) {
            persistentAccountStorage = PersistentAccountStorage(context, config.environment)

            // Load stored accounts when the internal account storage is used
            if (SupercellId.useInternalAccountStorage) {
                // Stored accounts are loaded from disk only in internal-storage mode.
                persistentAccountStorage.loadAccounts()
            }
        }

        // Recreate state storages every time the profile (currentAccount) changes,
        // which replaces the instances and drops their in-memory data.
        if (isProfileChanged) {
            // The shared storage is refreshed before the state storages are rebuilt for the new
            // account.
            if (!SupercellId.useInternalAccountStorage) {
                val myAccounts = SupercellId.accounts.toList().filter { it.rememberMe }
                sharedAccountStorage.saveAccounts(myAccounts)
            }
            createStateStorages(config, currentAccount)
        }

        analytics.update(context, config.game, config.environment, config.locale,
                SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.REMOTE_CONF_KEY_ANALYTICS_SAMPLING_PERCENTAGE) ?: 0L,
                config.gameAccountPid)
        ingameSettingsApi.update(apiUrls.ingameSettingsApiUrl, currentAccount?.scidToken)
        eventApi.update(apiUrls.eventApiUrl, config.gameAccountToken)
        socialApi.update(apiUrls.socialApiUrl, currentAccount?.scidToken, config.gameAccountToken)
        inventoryApi.update(apiUrls.inventoryApiUrl, currentAccount?.scidToken)
        ingameAccountApi.update(apiUrls.ingameAccountApiUrl, config.gameAccountToken)
        loginAccountApi.update(apiUrls.accountApiUrl, config.gameAccountToken)
        accountApi.update(apiUrls.accountApiUrl, currentAccount?.scidToken)
        assetApi.update(apiUrls.assetsUrl, config.productionScidEnabled)
        webSocket.update(apiUrls.webSocketUrl,
            config.gameAccountToken.ifEmpty { null }, currentAccount?.scidToken?.ifEmpty { null })
        securityApi.update(apiUrls.securityApiUrl, apiUrls.securityApiFallbackUrls, config.useSessionToken)
        botDetection.update(config.productionScidEnabled)

        // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale's
        // casing rules.
        localAssets.languageUpdated(config.language.toLowerCase(Locale.ENGLISH))
    }

    val email: String?
        get() = profile.state?.profile?.email

    val isLoggedIn: Boolean
        get() {
            // Both a game account token and a non-blank scid token are required.
            if (!configuration.hasGameAccountToken) return false

            val scidToken = currentAccount?.scidToken
            return scidToken != null && scidToken.isNotBlank()
        }

    val isLoggedInWithRegisteredAccount: Boolean
        get() {
            if (!configuration.hasGameAccountToken) return false

            val scidToken = currentAccount?.scidToken
            if (scidToken == null || scidToken.isBlank()) return false

            val body = JwtUtil.getBody(scidToken)
            // Only a body whose guest claim equals true counts as a guest. A body that cannot be
            // read, or that has no such claim, is treated as registered.
            return !(body?.opt("https://id.sellerex.com/guest") == true)
        }

    val sharedAccounts: List<IdAccount>
        get() {
            // The list is empty when the SSO flag is off. Otherwise, accounts whose ids appear in
            // the hidden set from global state are removed; for example, three shared accounts
            // with one hidden id yield two.
            val accounts = (sharedAccountStorage.sharedAccounts)
                    .takeIf { SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.REMOTE_CONF_KEY_SSO_ENABLED) }
            return accounts?.let {
                val hiddenIds = globalState.state?.hiddenSharedAccounts ?: setOf()
                it.filter { account -> !hiddenIds.contains(account.accountId) }
            }.orEmpty()
        }

    val unseenInGameFriendsCount: Int
        get() {
            // The count is 0 until both friends state and client state have loaded.
            val friendsState = SupercellId.sharedServices.friends.state?.left ?: return 0
            val clientState = SupercellId.sharedServices.clientState.state ?: return 0

            var count = 0
            // A friend is counted only if it is not yet seen and not already a friend or pending
            // request. For example, with 3 in-game friends, where one has been seen and one has a
            // sent request, the count is 1.
            for (friend in SupercellId.getIngameFriends()) {
                if (!clientState.seenInGameFriends.contains(friend.appAccount) &&
                        !friendsState.alreadyFriendsOrSent.contains(friend.account)) {
                    count++
                }
            }

            return count
        }

    val validatedGameAccountNickname: Deferred<String>
        get() {
            // The name is trimmed before comparing, so "Bob " and "Bob" share one cached result.
            val nickname = configuration.gameAccountNickname.trim()

            var nicknamePromise = validatedNickname
            if (nicknamePromise != null) {
                if (nicknamePromise.first == nickname) {
                    return nicknamePromise.second
                }
            }

            // A local validation error becomes an already-failed deferred with no network call. It
            // is cached like a server result, so the same bad name is not checked again.
            val validationError = ProfileUtil.validationErrorForProfileName(nickname)
            if (validationError != null) {
                val promise = CompletableDeferred<String>()
                promise.completeExceptionally(validationError)
                nicknamePromise = nickname to promise
            } else {
                nicknamePromise = nickname to SupercellId.sharedServices.socialApi.validateProfile(nickname)
            }

            validatedNickname = nicknamePromise
            return nicknamePromise.second
        }

    fun loadSharedAccounts() {
        // Shared accounts are loaded only when the SSO flag is on; otherwise the storage stays as
        // it is.
        if (SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.REMOTE_CONF_KEY_SSO_ENABLED)) {
            sharedAccountStorage.loadSharedAccounts()
        }
    }
}
