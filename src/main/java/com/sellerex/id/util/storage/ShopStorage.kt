/*
 * Keeps a client-side model of the user's shop items in step with the inventory API. Each public
 * operation dispatches an Action to the base class's action(), either before a request to mark
 * work as pending or when the returned promise settles, to apply or undo the change. Loaded items
 * sit in the Left of ShopData.shopItems, and a fetch error replaces the whole state with a Right;
 * the item-editing reducers rebuild only the Left and pass a Right through unchanged. getShopItems
 * serves the cached Left until localCacheLifetimeInMillis has passed since the last fetch began,
 * then fetches again through getItemsCache. Weakly held listeners are told on the main thread when
 * accepting or rejecting a donation changes an item.
 */
package com.sellerex.id.util.storage

import kotlinx.coroutines.Deferred as Promise
import com.sellerex.id.util.ofSuccess
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItemStatus
import com.sellerex.id.model.IdShopItems
import com.sellerex.id.util.Either
import com.sellerex.id.util.fold
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.PromiseCache
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.subscribe
import com.sellerex.id.util.success
import java.util.WeakHashMap

internal class ShopStorage : Storage<ShopData>() {
    /**
     * Wall-clock millis of the most recent fetch start; 0 means never fetched, so
     * shouldRefreshFromServer starts out true.
     */
    private var lastUpdate = 0L
    /**
     * Used as a weak set: the Int value is only a placeholder, and keys do not keep listeners
     * alive; every access locks the map itself.
     */
    private val shopItemChangedListeners = WeakHashMap<ShopItemChangedListener, Int>()

    /**
     * With the default 10000 and a fetch started at t, cached items are served up to t+10000
     * inclusive, because the comparison is strictly greater.
     */
    var localCacheLifetimeInMillis: Long = 10000

    // True once the last server fetch is older than the local cache lifetime
    private val shouldRefreshFromServer: Boolean
        get() = System.currentTimeMillis() - localCacheLifetimeInMillis > lastUpdate

    /**
     * Each action is a reducer from the current state (null when nothing is stored) to the next
     * one; returning null leaves or makes the state empty.
     */
    sealed class Action : Actionable<ShopData> {
        data class ResetTo(val items: IdShopItems) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                // Keeping the existing copy preserves donateInProgress across a reload; only a
                // missing state starts with an empty set.
                return if (input != null) {
                    input.copy(shopItems = Either.Left(items))
                } else {
                    ShopData(Either.Left(items), emptySet())
                }
            }
        }

        data class SetError(val exception: NormalizedError) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                // Builds a fresh ShopData, so any pending donate markers are discarded along with
                // the items.
                return ShopData(Either.Right(exception), emptySet())
            }
        }

        object ClearError : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                // An errored state is dropped to null so the next result starts clean; a
                // successful state is returned as is.
                return if (input?.shopItems is Either.Right) {
                    null
                } else {
                    input
                }
            }
        }

        data class ClaimInProgress(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                // With no stored state the claim is not recorded; the same null guard appears in
                // most reducers below.
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val inventory = leftValue.inventory.filter { it.id != shopItem.id }
                        val claimsInProgress =
                            leftValue.claimsInProgress.filter { it.id != shopItem.id } + shopItem

                        Either.Left(
                            leftValue.copy(
                                inventory = inventory,
                                claimsInProgress = claimsInProgress
                            )
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class ClaimCompleted(val claimToken: String) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val claimsInProgress =
                            leftValue.claimsInProgress.filter { it.claimToken != claimToken }

                        Either.Left(
                            leftValue.copy(claimsInProgress = claimsInProgress)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class Donate(val app: IdApp, val type: IdShopItem.Type, val scid: AccountId) :
            Action() {
            override fun invoke(input: ShopData?): ShopData? {
                // Does nothing until state exists, so a donate started before items have loaded
                // leaves no marker.
                return input?.copy(
                    donateInProgress = input.donateInProgress + DonateInProgress(
                        app,
                        type,
                        scid
                    )
                )
            }
        }

        data class Donated(val item: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val inventory = leftValue.inventory.filter { it.id != item.id }
                        // Moves the donated item from inventory to donationsSent, replacing any
                        // older donationsSent entry with the same id.
                        val donationsSent = leftValue.donationsSent.filter { it.id != item.id }

                        Either.Left(
                            leftValue.copy(
                                inventory = inventory,
                                donationsSent = donationsSent + item
                            )
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class DonateDone(val app: IdApp, val type: IdShopItem.Type, val scid: AccountId) :
            Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                // Removes only the first matching in-progress entry
                val result = input.donateInProgress.run {
                    val eventToRemove = DonateInProgress(app, type, scid)
                    var removed = false
                    filter {
                        if (!removed && it == eventToRemove) {
                            removed = true
                            false
                        } else {
                            true
                        }
                    }.toSet()
                }

                // The removed flag makes the filter stateful: after the first equal entry is
                // skipped, all later ones are kept.
                return input.copy(donateInProgress = result)
            }
        }

        data class DonationAccepted(val id: String) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val donationsSent = leftValue.donationsSent.filter { it.id != id }

                        Either.Left(
                            leftValue.copy(donationsSent = donationsSent)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class DonationRejected(val id: String) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        var items = leftValue

                        // With no matching sent donation the Left is returned unchanged; otherwise
                        // the first match goes back to inventory marked Available and every sent
                        // entry with that id is removed.
                        val shopItem = items.donationsSent.firstOrNull { it.id == id }
                        if (shopItem != null) {
                            val inventory =
                                items.inventory + shopItem.copy(status = IdShopItemStatus.Available)
                            val donationsSent = items.donationsSent.filter { it.id != id }

                            items = items.copy(inventory = inventory, donationsSent = donationsSent)
                        }

                        Either.Left(items)
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class DonationReceived(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val donationsReceived =
                            leftValue.donationsReceived.filter { it.id != shopItem.id } + shopItem

                        Either.Left(
                            leftValue.copy(donationsReceived = donationsReceived)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class DonationReceivedInProgress(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val donationsReceived = leftValue.donationsReceived.filter { it.id != shopItem.id }

                        Either.Left(
                            leftValue.copy(donationsReceived = donationsReceived)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class RollbackDonationReceivedInProgress(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val donationsReceived = leftValue.donationsReceived.filter { it.id != shopItem.id } + shopItem

                        Either.Left(
                            leftValue.copy(donationsReceived = donationsReceived)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class AcceptDonation(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val inventory = leftValue.inventory.filter { it.id != shopItem.id } + shopItem
                        val donationsReceived = leftValue.donationsReceived.filter { it.id != shopItem.id }

                        Either.Left(
                            leftValue.copy(inventory = inventory, donationsReceived = donationsReceived)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class RejectDonation(val shopItem: IdShopItem) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val donationsReceived = leftValue.donationsReceived.filter { it.id != shopItem.id }

                        Either.Left(
                            leftValue.copy(donationsReceived = donationsReceived)
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }

        data class PurchasesReceived(val items: List<IdShopItem>) : Action() {
            override fun invoke(input: ShopData?): ShopData? {
                if (input == null) return null

                // Incoming items go first and stale entries with their ids are dropped; e.g.
                // inventory [a, b] with items [b2, c], where b2 has b's id, gives [b2, c, a].
                val ids = items.map { it.id }.toSet()

                val shopItemsArray =
                    input.shopItems.fold({ leftValue ->
                        val itemsToAdd = leftValue.inventory.filter { !(it.id in ids) }

                        Either.Left(
                            leftValue.copy(
                                inventory = items + itemsToAdd
                            )
                        )
                    }, { rightValue ->
                        Either.Right(rightValue)
                    })

                return input.copy(shopItems = shopItemsArray)
            }
        }
    }

    interface ShopItemChangedListener {
        fun shopItemChanged(id: String, status: IdShopItemStatus)
    }

    fun purchasesReceived(items: List<IdShopItem>) {
        action(Action.PurchasesReceived(items))
    }

    fun setShopItems(items: IdShopItems) {
        action(Action.ResetTo(items))
    }

    /**
     * Adding the same listener again only rewrites its placeholder value, so it is still called
     * once.
     */
    fun addShopItemChangedListener(listener: ShopItemChangedListener) {
        synchronized(shopItemChangedListeners) {
            shopItemChangedListeners[listener] = 0
        }
    }

    private fun updateShopItem(id: String, status: IdShopItemStatus) {
        runInMainThread {
            // The keys are copied under the lock, and the callbacks then run without holding it,
            // so a listener can register others without the loop iterating a map that is changing.
            val listeners = shopItemChangedListeners.run {
                synchronized(this) {
                    keys.toList()
                }
            }

            listeners.forEach {
                it.shopItemChanged(id, status)
            }
        }
    }

    fun claim(productId: String): Promise<IdShopItem> {
        val promise = SupercellId.sharedServices.inventoryApi.claimShopItem(productId)
        // The claim is recorded only on success, using the item the server returned; a failure
        // leaves the state untouched.
        promise.success { item ->
            action(Action.ClaimInProgress(item))
        }
        return promise
    }

    fun completeClaim(claimToken: String): Promise<Boolean> {
        val promise = SupercellId.sharedServices.inventoryApi.completeClaim(claimToken)
        // The claim is cleared whenever the request succeeds, whatever Boolean it yields.
        promise.success {
            action(Action.ClaimCompleted(claimToken))
        }
        return promise
    }

    fun donate(
        app: IdApp,
        type: IdShopItem.Type,
        tier: String,
        scid: AccountId
    ): Promise<IdShopItem> {
        // The marker is added before the request starts; the trailing callback to subscribe
        // dispatches DonateDone to remove one matching marker.
        action(Action.Donate(app, type, scid))

        val promise = SupercellId.sharedServices.inventoryApi.donateShopItem(app, type, tier, scid)
        promise.subscribe({ item ->
            action(Action.Donated(item))
        }, {}) {
            action(Action.DonateDone(app, type, scid))
        }
        return promise
    }

    /**
     * The key is ignored, and getShopItems always passes the same one. Each fetch first clears any
     * stored error, records lastUpdate at request start (not completion), then stores either the
     * items or the normalized error.
     */
    internal val getItemsCache: PromiseCache<IdShopItems> =
        PromiseCache { _ ->
            action(Action.ClearError)

            lastUpdate = System.currentTimeMillis()

            SupercellId.sharedServices.inventoryApi.getShopItems().apply {
                subscribe(
                    { action(Action.ResetTo(it)) },
                    { action(Action.SetError(NormalizedError.from(it))) }
                )
            }
        }

    // Some callers read getShopItems() in the property form.
    @get:JvmName("shopItemsPromise")
    val shopItems: Promise<IdShopItems>
        get() = getShopItems()

    fun getShopItems(): Promise<IdShopItems> {
        // Null when there is no state or the state holds an error, which forces a fetch below.
        val shopItems = state?.shopItems?.left

        // For example, items fetched 4 s ago with the default lifetime are returned directly,
        // while an errored state or one 11 s old goes through getItemsCache.
        return if (!shouldRefreshFromServer && shopItems != null) {
            ofSuccess(shopItems)
        } else {
            getItemsCache.get("")
        }
    }

    fun donationReceived(shopItem: IdShopItem) = action(Action.DonationReceived(shopItem))

    fun donationAccepted(id: String) = action(Action.DonationAccepted(id))

    fun donationRejected(id: String) = action(Action.DonationRejected(id))

    fun acceptDonation(shopItem: IdShopItem): Promise<IdShopItem> {
        // The donation is hidden before the call; on success the server's item goes to inventory
        // and listeners get its status, and on failure it is restored.
        action(Action.DonationReceivedInProgress(shopItem))

        val promise = SupercellId.sharedServices.inventoryApi.acceptDonation(shopItem)
        promise.subscribe({ item ->
            action(Action.AcceptDonation(item))
            updateShopItem(item.id, item.status)
        }, {
            action(Action.RollbackDonationReceivedInProgress(shopItem))
        })
        return promise
    }

    fun rejectDonation(shopItem: IdShopItem): Promise<Boolean> {
        action(Action.DonationReceivedInProgress(shopItem))

        val promise = SupercellId.sharedServices.inventoryApi.rejectDonation(shopItem)
        promise.subscribe({
            // The reject response is only a Boolean, so listeners are told the local item's id
            // with status Available, and the Boolean itself is not checked.
            shopItem.let {
                action(Action.RejectDonation(it))
                updateShopItem(it.id, IdShopItemStatus.Available)
            }
        }, {
            action(Action.RollbackDonationReceivedInProgress(shopItem))
        })
        return promise
    }
}
