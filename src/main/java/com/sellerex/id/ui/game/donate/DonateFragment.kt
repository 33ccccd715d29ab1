/*
 * Shows the friends who have the current game connected and lets the user donate a season pass to
 * one of them, with the pass tiers taken from the shop inventory. The fragment subscribes to the
 * shop and friends streams in `onViewCreated`, and `loadContent` then asks both services to fetch.
 * The results go through `onShopChange` and `onFriendsChange` into `shopResult` and
 * `friendsResult`, and `updateRows` merges the two into the `rows` list that `DonateAdapter`
 * renders. Rows stay null, and the progress bar stays visible, until both results exist. A donate
 * tap goes through a confirmation popup or a tier drop-down and ends in `donate`.
 */
package com.sellerex.id.ui.game.donate

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.game.filterPasses
import com.sellerex.id.ui.isLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.RemoteAssetsCache
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.Either
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.dp
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.initSingleSubPageTabButton
import com.sellerex.id.util.mapFail
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.ofSuccess
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.setPaddingInsetUpdater
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.util.then
import com.sellerex.id.util.toPx
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.SubPageTabLayout
import com.sellerex.id.view.WidthAdjustingMultilineButton

import java.lang.ref.WeakReference
import java.util.Locale

class DonateFragment : BaseFragment() {

    /**
     * Back-stack entry for this screen. Its only state is the optional `IdApp`, which is written
     * to and read from a `Parcel` so the entry can be saved and restored.
     */
    data class BackStackEntry(val app: IdApp?) : BackStack.Entry(), KParcelable {
        override val slideOnEnter: Boolean = true
        override val bodyFragmentClass: Class<out BaseFragment> = DonateFragment::class.java

        /**
         * Rebuilds an entry from a parcel by reading the single `IdApp` written by
         * `writeToParcel`, so the read and the write must stay in the same order.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable(IdApp::class.java.classLoader))

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(app, flags)
        }

        /**
         * Landscape is checked first, so a small screen in landscape still gets
         * `ProfileLandscapeHeadFragment`; only portrait screens choose between the narrow and wide
         * head.
         */
        override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
            return if (activity.resources.isLandscape) {
                ProfileLandscapeHeadFragment::class.java
            } else if (activity.resources.isSmallScreen()) {
                LoggedInNarrowHeadFragment::class.java
            } else {
                LoggedInHeadFragment::class.java
            }
        }

        override fun headWidth(activity: MainActivity, topOffset: Int, currentHeadWidth: Int, maximumHeadWidth: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(topOffset, currentHeadWidth, maximumHeadWidth)
        }

        /**
         * The head is the full height plus an extra band in pixels: `HeadFragments.narrowHeight`
         * on small screens and `wideHeight` otherwise, each converted with `toPx()`.
         */
        override fun headHeight(activity: MainActivity, topOffset: Int, fullHeight: Int, collapsedHeight: Int): Int {
            return fullHeight + if (activity.resources.isSmallScreen()) {
                HeadFragments.narrowHeight.toPx()
            } else {
                HeadFragments.wideHeight.toPx()
            }
        }

        override fun panelLeftMargin(activity: MainActivity, currentHeadWidth: Int, previousHeadWidth: Int, maximumHeadWidth: Int): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(currentHeadWidth, previousHeadWidth, maximumHeadWidth)
        }

        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> {
            return if (activity.resources.isLandscape) {
                LandscapeBackNavigationFragment::class.java
            } else {
                BackNavigationFragment::class.java
            }
        }

        override fun shouldHeadShowBlueGradient(activity: MainActivity): Boolean {
            return !activity.resources.isLandscape
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel): BackStackEntry {
                    return BackStackEntry(parcel)
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Binds the header, friend and error rows. Friend rows read donation state from the fragment's
     * `shopResult` and recompute it whenever the fragment notifies observers.
     */
    class DonateAdapter(fragment: DonateFragment, data: List<Row>, val app: IdApp) : FragmentRowAdapter<DonateFragment>(fragment, data) {

        /**
         * Loads drawables by asset id through `RemoteAssetsCache` and hands each one to a callback
         * when it is ready.
         */
        private val iconCache = VariantCache<Drawable> { id, callback ->
            RemoteAssetsCache.singleton(fragment.requireContext()).getRawDrawable(id, callback)
        }

        /**
         * `item` is the row at position `i`; `data` is the adapter's current row list, which is
         * used to decide the corner rounding.
         */
        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, i: Int, item: Row) {

            val containerView = holder.containerView
            val app = fragment.app
            // An empty game string only produces keys such as `account_donate_header_` and
            // `pass_.png`; in practice the fragment never builds an adapter without an app.
            val game = app?.game ?: ""

            when (item) {
                HeaderRow -> {
                    val donateLabel = containerView.findViewById<TextView>(R.id.donateLabel)
                    donateLabel.setTextKey("account_donate_header_${game}")
                }
                is FriendRow -> {
                    // Each row's top and bottom corners are rounded according to its position in
                    // `data`, so a run of friend rows looks like a single card.
                    containerView.findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(
                            data.roundTopCorners(i),
                            data.roundBottomCorners(i),
                            0,
                            0
                    )
                    containerView.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(item.image)
                    // When a friend has no name, the tag is shown in `gray40`; when a name exists
                    // it is shown in black.
                    containerView.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag
                    containerView.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ContextCompat.getColor(containerView.context, if (item.name != null) R.color.black else R.color.gray40))
                    item.gameNickname?.also { gameNickname ->
                        val weakHolder = WeakReference(holder)
                        // The loaded icon is not used here; its arrival only triggers a rebind.
                        // The holder is held weakly so a pending load does not keep a recycled
                        // view alive. The row index is looked up again because rows may have
                        // shifted since the bind.
                        iconCache.get("AppIcon_${this.app.game}.png") {
                            // Refresh the row only if the holder still shows this row
                            weakHolder.get()?.itemView?.also { itemView ->
                                if (containerView === itemView) {
                                    val index = fragment.rows?.indexOf(item) ?: return@also
                                    if (index >= 0) {
                                        notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                        containerView.findViewById<TextView>(R.id.friendPlayingNameLabel).text = gameNickname
                        containerView.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.VISIBLE
                    } ?: run {
                        containerView.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.GONE
                    }

                    // Opens the friend's public profile using the row's scid, name, image and
                    // relationship.
                    containerView.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener {
                        fragment.mainActivity?.push(PublicProfileFragment.BackStackEntry(
                                null,
                                IdSocialAccount.Scid(item.scid),
                                item.name,
                                item.image,
                                item.relationship,
                                false,
                                null))
                    }

                    containerView.findViewById<Button>(R.id.donateButton).setOnClickListener {
                        // The click is ignored while shop items are not loaded or have failed;
                        // `left` holds the success value of the `Either`.
                        val temp = fragment.shopResult?.shopItems?.left ?: return@setOnClickListener
                        // Number of donatable items per tier
                        val donatableItems = temp.inventory.groupBy { it.tier }.mapValues { it.value.size }
                        // An inventory with no items gives an empty map, so the button does
                        // nothing. For example, items with tiers a, a and b give {a=2, b=1}, which
                        // is two tiers and leads to the drop-down.
                        if (donatableItems.isEmpty()) return@setOnClickListener

                        // With a single tier a confirmation popup donates that tier directly; with
                        // several tiers a drop-down anchored on this button lets the user choose one.
                        if (donatableItems.size == 1) {
                            // `single()` is valid here because the branch only runs when the map
                            // holds exactly one tier.
                            val tier = donatableItems.keys.single()
                            fragment.mainActivity?.showDonateConfirmPopup(
                                this.app.game,
                                tier,
                                item.name ?: "",
                                this.app.analyticsName
                            ) {
                                fragment.donate(item.scid, tier)
                            }
                        } else {
                            // `it` is the clicked button; its on-screen frame places the
                            // drop-down, and the drop-down gets the full map of tier to count.
                            fragment.mainActivity?.also { activity ->
                                activity.showPopupDialog(DonateActionsDropDownFragment.newInstance(
                                        it.getFrameOnScreen(),
                                        this.app,
                                        donatableItems,
                                        item.name ?: "",
                                        item.scid
                                ))
                            }
                        }
                    }
                    containerView.findViewById<ImageView>(R.id.donatePendingIcon).setSrcKey("pass_${game}.png")
                    // `onUpdate` recomputes the donate state from the fragment's latest
                    // `shopResult`. It runs when the fragment notifies observers after a shop
                    // change, so visible rows update without being rebound. A missing app or shop
                    // result leaves the button disabled.
                    holder.onUpdate = { _, _ ->
                        fragment.app?.also { app ->
                            val canDonate = fragment.shopResult?.let { shopData ->
                                shopData.canDonate(app)
                            } ?: false
                            val donateSentOrInProgress = fragment.shopResult?.let { shopData ->
                                shopData.donationSentOrInProgress(app, item.scid)
                            } ?: false

                            // `canDonate` controls whether the button is enabled. A donation that
                            // has been sent or is in progress replaces the button and separator
                            // with the pending label and pass icon.
                            containerView.findViewById<Button>(R.id.donateButton).isEnabled = canDonate
                            containerView.findViewById<Button>(R.id.donateButton).visibility = if (donateSentOrInProgress) View.GONE else View.VISIBLE
                            containerView.findViewById<View>(R.id.buttonSeparator).visibility = if (donateSentOrInProgress) View.GONE else View.VISIBLE
                            containerView.findViewById<TextView>(R.id.donatePending).visibility = if (donateSentOrInProgress) View.VISIBLE else View.GONE
                            containerView.findViewById<ImageView>(R.id.donatePendingIcon).visibility = if (donateSentOrInProgress) View.VISIBLE else View.GONE
                        }
                    }
                    // Called once at bind time so a freshly bound row shows the current state
                    // before any shop update arrives.
                    holder.onUpdate?.invoke(null, null)
                }
                is ErrorRow -> {
                    // Pads the error body using the inset updater, then zeroes the top margin and
                    // sets the bottom margin to the list's horizontal padding.
                    containerView.setPaddingInsetUpdater(12, false, R.id.body)
                    containerView.findViewById<LinearLayout>(R.id.errorContainer).apply {
                        marginLayoutParams?.topMargin = 0
                        marginLayoutParams?.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                        requestLayout()
                    }
                    // Retry requests both the shop items and the friends again; the new results
                    // come back through the subscriptions.
                    containerView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        fragment.loadContent()
                    }
                }
            }
        }

    }

    override val toolbarBackgroundFadeInScrollDistance: Float = 20.dp

    /**
     * Read lazily from this fragment's back-stack entry. It is null when the entry carries no app,
     * and in that case `onViewCreated` stops early and `onResume` shows an error.
     */
    private val app: IdApp? by lazy {
        backStackEntry<BackStackEntry>()?.app
    }

    private var rows: List<Row>? = null

    /**
     * The latest shop data, already filtered to this app's passes; null until the first shop
     * update arrives.
     */
    private var shopResult: ShopData? = null
    /**
     * Rebuilds the rows and then notifies the adapter's observers. The notify step matters because
     * the donate state can change while the row list stays the same.
     */
    private fun setShopResult(shopResult: ShopData?) {
        this.shopResult = shopResult
        updateRows()
        (view?.findViewById<RecyclerView>(R.id.friendsList)?.adapter as? DonateAdapter)?.notifyObservers()
    }

    /**
     * Kept as a property so `onDestroyView` can unsubscribe the same function instance that
     * `onViewCreated` subscribed.
     */
    private val onShopChange: (ShopData?) -> Unit = { shopData ->
        app?.also { app ->
            setShopResult(shopData?.filterPasses(app))
        }
    }

    /**
     * Every friend-row result handed to `next` ends in `setFriendsResult`; the second callback is
     * empty.
     */
    private val friendResultSwitchMapper = SwitchMapper<Either<List<FriendRow>, NormalizedError>>({
        setFriendsResult(it)
    }, { })

    private var friendsResult: Either<List<FriendRow>, NormalizedError>? = null
    private fun setFriendsResult(friendsResult: Either<List<FriendRow>, NormalizedError>?) {
        this.friendsResult = friendsResult
        updateRows()
    }

    /**
     * A null list means loading: the list is hidden and the progress bar is shown. The adapter is
     * updated only if it already exists, which is not yet the case during the first `updateRows`
     * call in `onViewCreated`.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        if (rows == null) {
            view?.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        (view?.findViewById<RecyclerView>(R.id.friendsList)?.adapter as? DonateAdapter)?.update(rows)
    }

    /**
     * Both results must be present before any rows are built. A friends error wins over a
     * shop-items error, and each error is shown as a single `ErrorRow`.
     */
    private fun updateRows() {
        val friendsResult = this.friendsResult
        val shopResult = this.shopResult

        val newRows = if (friendsResult == null || shopResult == null) {
            null
        } else when (friendsResult) {
            is Either.Right -> {
                // A friends failure shows only the error row, even if the shop loaded.
                listOf(ErrorRow(friendsResult.value))
            }
            else -> {
                val shopItemsResult = shopResult.shopItems
                // Friends loaded but shop items failed, so the shop error is shown instead of a
                // list whose donate buttons could not work.
                if (shopItemsResult is Either.Right) {
                    listOf(ErrorRow(shopItemsResult.value))
                } else {
                    val header = listOf(HeaderRow)
                    val friendRows = friendsResult.left ?: emptyList()
                    // The header row is placed before the friend rows.
                    header + friendRows.addDividers()
                }
            }
        }

        setRows(newRows)
    }

    /**
     * Keeps only friends who have a scid and whose connected systems include this app's game, then
     * turns them into rows in two steps: first without game nicknames, then with the nicknames
     * taken from the fetched profiles.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { either ->
        app?.also { app ->
            when (either) {
                is Either.Left -> {
                    val appFriends = either.value.friends.filter { friendInfo ->
                        friendInfo.account.scid != null
                            && friendInfo.connectedSystems.contains(app.game)
                    }
                    // Show the friends without game nicknames until the profiles arrive
                    if (friendsResult?.left.isNullOrEmpty()) {
                        // The placeholder rows are set only while no friend rows are shown yet
                        // (null, empty or an error), so a refresh does not drop nicknames that are
                        // already displayed.
                        setFriendsResult(Either.Left(createFriendRows(
                            friends = appFriends,
                            profiles = emptyList(),
                            appGame = app.game
                        )))
                    }
                    // Fetches the public profiles of the filtered friends and maps the response
                    // into rows carrying each friend's nickname for this game.
                    friendResultSwitchMapper.next(SupercellId.sharedServices.socialApi.getProfiles(appFriends)
                        .then { profileResponse ->
                            Either.Left(createFriendRows(
                                friends = appFriends,
                                profiles = profileResponse,
                                appGame = app.game
                            ))
                        }
                        .mapFail {
                            // A failed profile fetch still yields friend rows, only without
                            // nicknames, so the list never turns into an error because of
                            // profiles.
                            Either.Left(createFriendRows(
                                friends = appFriends,
                                profiles = emptyList(),
                                appGame = app.game
                            ))
                        })
                }
                is Either.Right -> friendResultSwitchMapper.next(ofSuccess(either))
                null -> {}
            }
        }
    }

    /**
     * Only starts the fetches; results arrive through `onShopChange` and `onFriendsChange`.
     */
    private fun loadContent() {
        SupercellId.sharedServices.shop.getShopItems()
        SupercellId.sharedServices.friends.getFriends()
    }

    override val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.friendsList)

    override val toolbar: View?
        get() = view?.findViewById<FrameLayout>(R.id.toolbar_wrapper)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_donate, container, false)
    }

    /**
     * Unsubscribes the same lambda instances that were subscribed, so updates stop reaching a
     * destroyed view.
     */
    override fun onDestroyView() {
        SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChange)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Without an app this screen has nothing to show, so it shows a generic error popup and
        // navigates back when the popup is dismissed.
        if (app == null) {
            mainActivity?.showErrorMessagePopup("generic") {
                mainActivity?.backAction()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no app, no adapter or subscriptions are set up.
        val app = app ?: return
        val game = app.game

        // `Locale.ENGLISH` keeps the lowercase key the same on every device locale, so the text
        // key resolves the same way everywhere.
        view.findViewById<SubPageTabLayout>(R.id.toolbar_tabs).initSingleSubPageTabButton("account_donate_title_${game}_${IdShopItem.Type.SEASON_PASS.value.lowercase(Locale.ENGLISH)}")

        // Called before the adapter exists, so with no results yet it only sets the loading
        // visibility; the adapter starts from the current `rows` or an empty list.
        updateRows()

        view.apply {
            findViewById<RecyclerView>(R.id.friendsList).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManagerWrapper(this@DonateFragment.context)

                adapter = DonateAdapter(this@DonateFragment, rows ?: emptyList(), app)
            }
        }

        // The subscriptions are added before `loadContent`, so the results of the fetches started
        // below are delivered here on the UI thread.
        SupercellId.sharedServices.shop.onNextUi(onShopChange)
        SupercellId.sharedServices.friends.onNextUi(onFriendsChange)

        loadContent()
    }

    /**
     * Donates a season pass of the given tier to `scid`. It does nothing when the app is null, and
     * failures are handled on the UI through `failUiWith` with an empty block.
     */
    internal fun donate(scid: AccountId, tier: String) {
        val app = this.app ?: return
        SupercellId.sharedServices.shop
                .donate(app, IdShopItem.Type.SEASON_PASS, tier, scid)
                .failUiWith(this, { })
    }

    private fun createFriendRows(
        friends: List<IdFriendInfo>,
        profiles: List<IdPublicProfile>,
        appGame: String?
    ): List<FriendRow> {
        // Profiles are keyed by account so each friend's nickname is a map lookup. A friend with
        // no profile, or with no system for `appGame`, gets a null nickname, and the nickname row
        // is hidden.
        val friendsMap = profiles.associateBy(IdPublicProfile::account)
        // Rows are first sorted by name with the configured collator and then by
        // `emptyStringsLast`. Because `sortedWith` is stable, the collator order stays in place
        // among names the second comparator treats as equal.
        return friends.map { friendInfo ->
            FriendRow(
                scid = friendInfo.account,
                name = friendInfo.name,
                image = friendInfo.image,
                relationship = friendInfo.relationship,
                gameNickname = friendsMap[IdSocialAccount.Scid(friendInfo.account)]
                    ?.connectedSystems
                    ?.firstOrNull { connectedSystem -> connectedSystem.game == appGame }
                    ?.username
            )
        }.sortedWith(compareBy(SupercellId.sharedServices.configuration.collator) {
                friend ->
            friend.name
        }).sortedWith(Comparator { friend1, friend2 ->
            emptyStringsLast(friend1.name, friend2.name)
        })
    }
}
