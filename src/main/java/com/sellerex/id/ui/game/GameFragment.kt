/*
 * Shows one game's detail screen as a RecyclerView of rows built from the game stored in the back
 * stack entry, the shop's pass inventory and the friends who play that game. BackStackEntry
 * carries the profile and the game and tells the main activity which head, which navigation and
 * what sizes to use around this body. In onViewCreated the fragment subscribes to the shop and
 * friends storages. Their callbacks write shopResult, friendsPlay and friendsResult, whose setters
 * either rebuild the row list through updateRows or only notify the adapter's observers.
 * GameAdapter binds each row type, and createRankingRows turns friend and profile data into sorted
 * ranking rows.
 */
package com.sellerex.id.ui.game

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.util.deferred
import kotlinx.coroutines.CompletableDeferred
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.fatalError
import com.sellerex.id.model.IdFriendInfo
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdGame
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdPublicProfile
import com.sellerex.id.model.IdSocialAccount
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.game.donate.DonateFragment
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.openUrl
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyEndsIn
import com.sellerex.id.util.ErrorRow
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.Either
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.VariantCache
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.getMarginLayoutParams
import com.sellerex.id.util.mapFail
import com.sellerex.id.util.setPaddingInsetUpdater
import com.sellerex.id.util.then
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.util.storage.ClientStateStorage
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.view.MyAvatarView
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Body fragment of the game screen. Its profile and game come only from the back stack entry, so
 * without an entry both are null and onResume shows the error popup.
 */
class GameFragment : BaseFragment() {

    /**
     * Back stack entry for this screen. Either field may be null, and most of the layout choices
     * below depend on whether the device counts as mobile landscape.
     */
    data class BackStackEntry(
        val profile: IdProfile?,
        val game: IdGame?
    ) : BackStack.Entry(), KParcelable {
        /**
         * Reads the fields in the same order that writeToParcel writes them, profile first and
         * then game. Changing one order without the other would swap or corrupt the restored
         * values.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<IdProfile>(IdProfile::class.java.classLoader),
            parcel.readParcelable<IdGame>(IdGame::class.java.classLoader)
        )

        /**
         * Mobile landscape uses the shared profile landscape head, and every other layout uses
         * this file's HeadFragment, which shows the game logo.
         */
        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return if (isMobileLandscape(mainActivity.resources)) {
                ProfileLandscapeHeadFragment::class.java
            } else {
                HeadFragment::class.java
            }
        }

        override fun panelLeftMargin(mainActivity: MainActivity, width: Int, top: Int, bottom: Int): Int {
            return ProfileLandscapeHeadFragment.panelLeftMargin(width, top, bottom)
        }

        override fun shouldHeadShowBlueGradient(mainActivity: MainActivity): Boolean {
            return !isMobileLandscape(mainActivity.resources)
        }

        override fun headWidth(mainActivity: MainActivity, width: Int, top: Int, bottom: Int): Int {
            return ProfileLandscapeHeadFragment.headWidth(width, top, bottom)
        }

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
            return if (isMobileLandscape(mainActivity.resources)) {
                LandscapeBackNavigationFragment::class.java
            } else {
                BackNavigationFragment::class.java
            }
        }

        override val bodyFragmentClass: Class<out BaseFragment> = GameFragment::class.java

        /**
         * Head height in pixels is narrowHeight on small screens and wideHeight otherwise,
         * rounded, plus the top inset. For example, a rounded height of 200 with a top of 24 gives
         * 224.
         */
        override fun headHeight(mainActivity: MainActivity, width: Int, top: Int, bottom: Int): Int {
            val height = if (isSmallScreen(mainActivity.resources))
                ProfileFragment.BackStackEntry.narrowHeight.roundToInt()
            else
                HeadFragments.wideHeight.roundToInt()

            return height + top
        }

        /**
         * Mobile landscape shows no head background image. In that layout updateRows adds a
         * BannerRow, which draws the same gp_head_bg asset inside the list instead.
         */
        override fun headBackgroundImageSrcKey(mainActivity: MainActivity): String? {
            val headBgAssetKey = "gp_head_bg_$gameName.png"

            return if (isMobileLandscape(mainActivity.resources))
                null
            else
                headBgAssetKey
        }

        override val slideOnEnter: Boolean = true

        val gameName: String?
            get() = game?.name

        /**
         * Write order must match the Parcel constructor above: profile, then game.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(profile, flags)
            dest.writeParcelable(game, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry {
                    return BackStackEntry(source)
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Each value is read from the back stack entry on first access and then kept for the
     * fragment's lifetime.
     */
    private val profile by lazy { (backStackEntry() as BackStackEntry?)?.profile }
    private val game by lazy { (backStackEntry() as BackStackEntry?)?.game }
    private val gameName: String?
        get() = game?.name

    /**
     * The reward row is never shown for a connected game. Otherwise the game name must appear in
     * the SHOW_GAME_REWARD remote list, and a missing list counts as false.
     */
    private val showReward by lazy {
        if (game?.isConnected == true) {
            false
        } else {
            val gameName = gameName
            gameName != null &&
                    SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_REWARD)
                        ?.contains(gameName) == true
        }
    }

    /**
     * This flag and the next two each test whether the game name appears in a remote configuration
     * list, and each is evaluated once. They gate the shop subscription and pass rows, friend
     * scores, and the donate row.
     */
    private val showPasses by lazy {
        val gameName = gameName
        gameName != null &&
                SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_PASS)
                    ?.contains(gameName) == true
    }
    private val showRanking by lazy {
        val gameName = gameName
        gameName != null &&
                SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_FRIENDS_RANKING)
                    ?.contains(gameName) == true
    }
    private val showDonate by lazy {
        val gameName = gameName
        gameName != null &&
                SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_DONATE_PASS)
                    ?.contains(gameName) == true
    }

    /**
     * Assigning a list pushes it into the adapter when one exists. Before the view is created only
     * the field changes, and onViewCreated hands that field to the new adapter.
     */
    private var rows: List<Row> = emptyList()
        set(value) {
            field = value
            gameAdapter?.update(value)
        }

    /**
     * Keeps only the passes that belong to the game's connected application. When the game has no
     * connected system, the callback leaves shopResult unchanged.
     */
    private val onShopChange: (ShopData?) -> Unit = { shopData ->
        game?.connectedSystem?.application?.let { application ->
            shopResult = shopData?.filterPasses(application)
        }
    }

    /**
     * Pass rows and the error row depend on this value, so setting it rebuilds the rows before
     * notifying observers.
     */
    private var shopResult: ShopData? = null
        set(value) {
            field = value

            updateRows()

            gameAdapter?.notifyObservers()
        }

    /**
     * Count of friends whose connected systems include this game. Only the header row's onUpdate
     * closure reads it, so its setter notifies observers instead of rebuilding rows.
     */
    private var friendsPlay: Int = 0
        set(value) {
            field = value

            gameAdapter?.notifyObservers()
        }

    /**
     * Runs for each friends storage update that carries a list. It keeps only the friends
     * connected to this game, updates the count, and then fetches their public profiles to build
     * ranking rows. An error result or a null game name is ignored.
     */
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = { friendsStorageResult ->
        val gameName = gameName
        if (gameName != null) {
            friendsStorageResult?.left?.let { friends ->
                val gameFriends = friends.friends.filter { it.connectedSystems.contains(gameName) }

                friendsPlay = gameFriends.size

                // Until a first ranking list exists, rows without profile data are set right away,
                // so friends appear before getProfiles returns.
                if (friendsResult.isNullOrEmpty()) {
                    friendsResult = createRankingRows(gameFriends, emptyList(), gameName)
                }

                val sc = SupercellId.sharedServices

                // The fetched profiles supply each friend's in-game username and score for this
                // game.
                val result = sc.socialApi.getProfiles(gameFriends).then { accountProfiles ->
                    createRankingRows(gameFriends, accountProfiles, gameName)
                }

                // A failed profile fetch still produces rows, only without usernames or scores.
                // The mapper's success callback then assigns friendsResult.
                friendResultSwitchMapper.next(
                    result.mapFail {
                        createRankingRows(gameFriends, emptyList(), gameName)
                    }
                )
            }
        }
    }

    /**
     * Receives ranking row lists and stores them in friendsResult. The second callback does
     * nothing.
     */
    private val friendResultSwitchMapper = SwitchMapper<List<RankingRow>>({ friendsResult = it }, { })

    /**
     * Setting this rebuilds the rows. A null or empty list drops the top friends section.
     */
    private var friendsResult: List<RankingRow>? = null
        set(value) {
            field = value
            updateRows()
        }

    /**
     * Completed with the header icon's on-screen frame once that icon is laid out. Later complete
     * calls on the same instance have no effect, so only the first layout counts until
     * onDestroyView replaces the deferred.
     */
    var gameLogoFrameOnScreen: CompletableDeferred<Rect> = deferred()
        private set
    /**
     * Alpha for the header's game icon. It is applied inside holder.onUpdate, so the setter only
     * notifies observers.
     */
    var gameLogoAlpha = 1.0f
        set(value) {
            field = value

            gameAdapter?.notifyObservers()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game, container, false)
    }

    override fun onDestroyView() {
        // A fresh deferred() replaces the old one after it is passed a CancellationException, so a
        // recreated view starts from a new instance.
        gameLogoFrameOnScreen.cancel(CancellationException())
        gameLogoFrameOnScreen = deferred()

        // Removes the callbacks registered in onViewCreated. The friends callback is always
        // registered, while the shop callback is registered only when showPasses is true.
        SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChange)
        SupercellId.sharedServices.friends.unsubscribeOnNext(onFriendsChange)

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // A missing game shows the generic error popup, whose callback performs the back action.
        val game = game
        if (game == null) {
            mainActivity?.showErrorMessagePopup("generic") {
                mainActivity?.backAction()
            }
        } else {
            // Dispatches SawNewGame on every resume for as long as the stored game object reports
            // isNew.
            if (game.isNew) {
                val sc = SupercellId.sharedServices
                sc.clientState.action(ClientStateStorage.Action.SawNewGame(game.name))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val game = game
        if (game != null) {
            // Rows are built before the adapter exists. gameAdapter is still null here, so the
            // rows setter only stores the list, and the adapter is then created with it.
            updateRows()

            view.findViewById<RecyclerView>(R.id.contentList).setHasFixedSize(true)
            // Rows tagged with a higher z-order are drawn last.
            view.findViewById<RecyclerView>(R.id.contentList).setChildDrawingOrderCallback { childCount, iteration ->
                (0 until childCount).map {
                    // On each drawing pass, the child indices are paired with their z-order tag (0
                    // when absent) and sorted stably by tag. Untagged children keep their order,
                    // and tagged ones such as the OwnRow (tag 1) are drawn last. For example, tags
                    // [0, 1, 0] give drawing order 0, 2, 1.
                    Pair(
                        it,
                        (view.findViewById<RecyclerView>(R.id.contentList).getChildAt(it)
                            .getTag(R.id.zorder_tag_id) as? Int) ?: 0
                    )
                }.sortedBy { it.second }.get(iteration).first
            }
            view.findViewById<RecyclerView>(R.id.contentList).layoutManager = LinearLayoutManagerWrapper(context)
            view.findViewById<RecyclerView>(R.id.contentList).adapter = GameAdapter(this, rows, game)

            // Shop data is only used when passes are shown, so the subscription is conditional.
            // The shopItems read that follows is the same read the error row's retry button uses
            // to load shop items.
            if (showPasses) {
                SupercellId.sharedServices.shop.onNextUi(onShopChange)
                SupercellId.sharedServices.shop.shopItems
            }

            // The friends subscription always runs, because the header's friend count needs it
            // even when ranking is off.
            SupercellId.sharedServices.friends.onNextUi(onFriendsChange)
            SupercellId.sharedServices.friends.friends
        }
    }

    /**
     * Portrait head that shows the game's logo asset, keyed by the game name from the back stack
     * entry.
     */
    class HeadFragment : BaseFragment() {
        private val gameName by lazy {
            val backStackEntry = backStackEntry() as BackStackEntry?
            backStackEntry?.gameName
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_game_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            view.findViewById<ImageView>(R.id.head_logo).setSrcKey("gp_head_logo_$gameName.png")
        }
    }

    /**
     * Binds every row type for one game. Closures assigned to holder.onUpdate are run once at bind
     * time and read live fragment fields, so later observer notifications can refresh them without
     * rebinding.
     */
    class GameAdapter(
        fragment: GameFragment,
        data: List<Row>,
        val game: IdGame
    ) : FragmentRowAdapter<GameFragment>(fragment, data) {
        val gameName = game.name
        /**
         * Loads drawables by asset key through local assets, for the game icon shown beside friend
         * and own nicknames.
         */
        val iconCache = VariantCache<Drawable> { key, callback ->
            SupercellId.sharedServices.localAssets.getDrawable(key) { drawable, _ -> callback(drawable) }
        }

        /**
         * Nullable flag. True means active, false means inactive, and null means neither, and the
         * SeasonRow branch handles all three differently.
         */
        private val seasonPassActive = game.seasonPassActive

        /**
         * Single-entry cache holding a digit count and its measured width in pixels.
         */
        private var cachedScoreWidth = Pair(0, 0)

        /**
         * Measures a string of digit zeros with the view's paint and rounds up, so scores with the
         * same digit count get the same minimum width and line up. For example, digits 3 measures
         * "000". Only the last digit count is kept, and the text view is not part of the cache
         * key.
         */
        private fun getScoreMinWidth(textView: TextView, digits: Int): Int {
            if (cachedScoreWidth.first == digits) {
                return cachedScoreWidth.second
            }
            val paint = textView.paint

            val str = (0 until digits).map { "0" }.joinToString("")
            val width = ceil(paint.measureText(str)).toInt()
            cachedScoreWidth = Pair(digits, width)
            return width
        }

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val view = holder.containerView

            when (item) {
                BannerRow -> {
                    // On each layout of the logo container, margins on the background are set to
                    // the negative of the container's largest horizontal and vertical padding, so
                    // the background reaches past that padding.
                    view.findViewById<FrameLayout>(R.id.logo_container).addOnLayoutChangeListener { insetUpdater, _, _, _, _, _, _, _, _ ->
                        val logoLayoutParams = view.findViewById<ImageView>(R.id.logo_background).getMarginLayoutParams()
                            ?: return@addOnLayoutChangeListener

                        // For example, left padding 16 and right padding 24 give -24 for both side
                        // margins.
                        val logoMargin = -max(insetUpdater.paddingLeft, insetUpdater.paddingRight)
                        val logoMarginVertical = -max(insetUpdater.paddingTop, insetUpdater.paddingBottom)
                        // Layout params are reassigned only when a margin actually differs,
                        // because each assignment requests another layout and would fire this
                        // listener again.
                        if (logoLayoutParams.leftMargin != logoMargin
                            || logoLayoutParams.rightMargin != logoMargin
                            || logoLayoutParams.topMargin != logoMarginVertical
                            || logoLayoutParams.bottomMargin != logoMarginVertical) {
                            logoLayoutParams.leftMargin = logoMargin
                            logoLayoutParams.rightMargin = logoMargin
                            logoLayoutParams.topMargin = logoMarginVertical
                            logoLayoutParams.bottomMargin = logoMarginVertical

                            view.findViewById<ImageView>(R.id.logo_background).layoutParams = logoLayoutParams
                        }
                    }
                    view.findViewById<ImageView>(R.id.logo_background).setSrcKey("gp_head_bg_$gameName.png")
                    view.findViewById<ImageView>(R.id.logo).setSrcKey("gp_head_logo_$gameName.png")
                    // A connected game hides the tall guide and enlarges the logo to 1.25.
                    // Otherwise the guide is shown and the logo shrinks to 0.75.
                    if (game.isConnected) {
                        view.findViewById<Space>(R.id.logo_tall_guide).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.logo).scaleX = 1.25f
                        view.findViewById<ImageView>(R.id.logo).scaleY = 1.25f
                    } else {
                        view.findViewById<Space>(R.id.logo_tall_guide).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.logo).scaleX = 0.75f
                        view.findViewById<ImageView>(R.id.logo).scaleY = 0.75f
                    }
                }

                HeaderRow -> {
                    // Connected games show the in-game username, or the localized game name when
                    // there is none.
                    if (game.isConnected) {
                        if (game.username != null) {
                            view.findViewById<TextView>(R.id.systemNicknameLabel).text = game.username
                        } else {
                            view.findViewById<TextView>(R.id.systemNicknameLabel).setTextKey("game_name_$gameName")
                        }

                        // Runs now and on later observer notifications, so changes to
                        // gameLogoAlpha reach the icon without a rebind.
                        holder.onUpdate = { _, _ ->
                            view.findViewById<ImageView>(R.id.systemImageView).alpha = fragment.gameLogoAlpha
                        }
                        holder.onUpdate?.invoke(null, null)

                        val progress = game.progress
                        // Progress values fill numbered placeholders in order. For example, ["12",
                        // "Gold"] becomes {"1": "12", "2": "Gold"}.
                        if (progress != null) {
                            view.findViewById<TextView>(R.id.systemLevelLabel).setTextKey(
                                "player_level_info_full_$gameName",
                                progress.mapIndexed { i, s -> Pair((i + 1).toString(), s) }.toMap()
                            )
                            view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(R.id.systemLevelLabel).text = null
                            view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.GONE
                        }

                        // The play button appears only when the configured game differs from this
                        // one and a deep link exists.
                        if (SupercellId.sharedServices.configuration.game != gameName && game.deepLink != null) {
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).visibility = View.VISIBLE
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).setTextKey("account_games_info_play")
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).setOnClickListener {
                                val mainActivity = fragment.mainActivity
                                game.deepLink?.let { link -> mainActivity?.let { openUrl(it, link) } }
                            }
                        } else {
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).visibility = View.GONE
                        }

                        view.findViewById<Group>(R.id.descriptionGroup).visibility = View.GONE
                    } else {
                        // Not connected: the localized game name is used as the title, and the
                        // subtitle counts the friends who play.
                        view.findViewById<TextView>(R.id.systemNicknameLabel).setTextKey("game_name_$gameName")

                        holder.onUpdate = { _, _ ->
                            if (fragment.friendsPlay > 0) {
                                // A count of 1 picks the singular key and any larger count the
                                // plural key, both with the count as the placeholder.
                                view.findViewById<TextView>(R.id.systemLevelLabel).setTextKey(
                                    if (fragment.friendsPlay == 1) {
                                        "account_games_info_friend_plays"
                                    } else {
                                        "account_games_info_friends_play"
                                    },
                                    mapOf("count" to fragment.friendsPlay.toString())
                                )
                                view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.VISIBLE
                            } else {
                                view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.GONE
                            }

                            view.findViewById<ImageView>(R.id.systemImageView).alpha = fragment.gameLogoAlpha
                        }
                        holder.onUpdate?.invoke(null, null)

                        if (game.appStoreLink != null) {
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).visibility = View.VISIBLE
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).setTextKey("account_games_info_play")
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).setOnClickListener {
                                val mainActivity = fragment.mainActivity
                                game.appStoreLink?.let { link -> mainActivity?.let { openUrl(it, link) } }
                            }
                        } else {
                            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.gameButton).visibility = View.INVISIBLE
                        }

                        view.findViewById<TextView>(R.id.descriptionLabel).setTextKey("account_game_description_$gameName")
                        view.findViewById<ImageView>(R.id.descriptionLogo).setSrcKey("logo_small_$gameName.png")
                        view.findViewById<Group>(R.id.descriptionGroup).visibility = View.VISIBLE
                    }
                    view.findViewById<ImageView>(R.id.systemImageView).setSrcKey("AppIcon_$gameName.png")
                    val systemImageView = view.findViewById<ImageView>(R.id.systemImageView)
                    // After layout, the icon's frame is passed to gameLogoFrameOnScreen. Only the
                    // first completion per deferred takes effect.
                    systemImageView.afterLaidOut {
                        fragment.gameLogoFrameOnScreen.complete(systemImageView.getFrameOnScreen())
                    }
                }

                RewardRow -> {
                    view.findViewById<TextView>(R.id.rewardHeader).setTextKey("account_game_reward")
                    view.findViewById<ImageView>(R.id.rewardImage).setSrcKey("reward_logo_$gameName.png")
                    view.findViewById<TextView>(R.id.rewardTitle).setTextKey("account_game_reward_title_$gameName")
                    view.findViewById<TextView>(R.id.rewardDescription).setTextKey("account_game_reward_description_$gameName")
                }

                PassesHeaderRow -> {
                    view.findViewById<TextView>(R.id.gamePassesHeader).setTextKey("account_game_season_header_$gameName")
                }

                is SeasonRow -> {
                    // Horizontal padding is applied only while the season pass is active, while
                    // the last argument always uses the list padding.
                    val horizontalPadding =
                        if (seasonPassActive == true)
                            view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                        else
                            0
                    val par = view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)

                    view.findViewById<ConstraintLayout>(R.id.season_container).updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        horizontalPadding,
                        par
                    )

                    val season = item.season

                    if (seasonPassActive == true) {
                        view.findViewById<ImageView>(R.id.season_pass_active_icon).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.season_pass_active).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.season_pass_active_icon).setSrcKey("pass_$gameName.png")
                        view.findViewById<TextView>(R.id.season_pass_active).setTextKey("account_game_season_active_$gameName")
                        view.findViewById<TextView>(R.id.season_pass_not_active).visibility = View.GONE
                        view.findViewById<WidthAdjustingMultilineButton>(R.id.season_pass_activate).visibility = View.GONE
                        val color = ContextCompat.getColor(view.context, R.color.text_gold)
                        view.findViewById<TextView>(R.id.season_description).setTextColor(color)
                        view.findViewById<TextView>(R.id.season_ends).setTextColor(color)
                        view.findViewById<ProgressBar>(R.id.season_progress).progressDrawable =
                            ContextCompat.getDrawable(view.context, R.drawable.season_background)
                    } else {
                        view.findViewById<ImageView>(R.id.season_pass_active_icon).visibility = View.GONE
                        view.findViewById<TextView>(R.id.season_pass_active).visibility = View.GONE
                        val color = ContextCompat.getColor(view.context, R.color.gray40)
                        view.findViewById<TextView>(R.id.season_description).setTextColor(color)
                        view.findViewById<TextView>(R.id.season_ends).setTextColor(color)
                        view.findViewById<ProgressBar>(R.id.season_progress).progressDrawable =
                            ContextCompat.getDrawable(view.context, R.drawable.season_background_inactive)

                        // The activation prompt and its button appear only when the pass is known
                        // to be inactive (false, not null) and a deep link exists.
                        val seasonPassActivatable = seasonPassActive == false && game.seasonPassDeepLink != null

                        view.findViewById<TextView>(R.id.season_pass_not_active).visibility =
                            if (seasonPassActivatable) View.VISIBLE else View.GONE

                        view.findViewById<WidthAdjustingMultilineButton>(R.id.season_pass_activate).visibility =
                            if (seasonPassActivatable) View.VISIBLE else View.GONE

                        // The click listener is set only when a deep link exists. The button's
                        // visibility is still governed by seasonPassActivatable.
                        if (game.seasonPassDeepLink != null) {
                            view.findViewById<WidthAdjustingMultilineButton>(R.id.season_pass_activate).setOnClickListener {
                                val mainActivity = fragment.mainActivity
                                game.seasonPassDeepLink?.let { link -> mainActivity?.let { openUrl(it, link) } }
                            }
                        }
                    }

                    view.findViewById<TextView>(R.id.season_description).setTextKey("account_game_season_current_$gameName")
                    view.findViewById<TextView>(R.id.season_ends).setTextKeyEndsIn(season.end)
                    view.findViewById<TextView>(R.id.season_pass_not_active).setTextKey("account_game_season_not_active_$gameName")
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.season_pass_activate).setTextKey("account_game_season_activate_$gameName")

                    // The season length in whole hours becomes the progress bar maximum. For
                    // example, a 14-day season gives 336.
                    val max = ((season.end.time - season.start.time) / (60 * 60 * 1000)).toInt()
                    view.findViewById<ProgressBar>(R.id.season_progress).max = max
                    view.findViewById<ProgressBar>(R.id.season_progress).progress = run {
                        // Hours elapsed since the start, clamped to 0 before the season and to max
                        // after it ends. For example, 5 days and 3 hours in gives 123 of 336.
                        val progress = ((Calendar.getInstance().timeInMillis - season.start.time) / (60 * 60 * 1000)).toInt()
                        if (progress < 0) {
                            0
                        } else if (progress > max) {
                            max
                        } else {
                            progress
                        }
                    }
                }

                is PassesRow -> {
                    val padding = view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)

                    view.findViewById<ConstraintLayout>(R.id.passes_container).updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        0,
                        padding
                    )

                    // Each tier uses its own label and its own inventory-full string keyed by game
                    // name and tier.
                    view.findViewById<TextView>(R.id.pass_label).setTextKey("account_game_passes_${gameName}_${item.tier}")
                    view.findViewById<TextView>(R.id.passes_count).text = item.passes.size.toString()
                    // Keys are listed in order, with the tier-specific icon first and the
                    // game-wide pass icon second.
                    view.findViewById<ImageView>(R.id.pass_icon).setSrcKeys(listOf("pass_${gameName}_${item.tier}.png", "pass_$gameName.png"))
                    view.findViewById<TextView>(R.id.pass_inventory_full).setTextKey("account_game_passes_inventory_full_${gameName}_${item.tier}")

                    // The inventory-full label is shown when the pass count reaches or exceeds the
                    // configured maximum. Its visibility is only updated when that configuration
                    // value exists.
                    val maxPasses = SupercellId.getRemoteConfigurationLongOrNull(RemoteConfigurationKey.MAX_PASSES, gameName)
                    if (maxPasses != null) {
                        view.findViewById<TextView>(R.id.pass_inventory_full).visibility =
                            if (item.passes.size.toLong() >= maxPasses) View.VISIBLE else View.GONE
                    }
                }

                is DonateRow -> {
                    val padding = view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)

                    view.findViewById<ConstraintLayout>(R.id.donate_container).updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        0,
                        padding
                    )

                    view.findViewById<TextView>(R.id.donate_label).setTextKey("account_game_donate_$gameName")
                    view.findViewById<ConstraintLayout>(R.id.donate_container).setOnClickListener {
                        // Donating needs at least one inventory item with canDonate in a loaded
                        // shop result. A missing, failed or empty result leads to the error popup.
                        val hasPassesToDonate =
                            fragment.shopResult?.shopItems?.left?.inventory?.any {
                                it.canDonate
                            }
                        if (hasPassesToDonate == true) {
                            val mainActivity = fragment.mainActivity
                            mainActivity?.push(DonateFragment.BackStackEntry(game.connectedSystem?.application))
                        } else {
                            fragment.mainActivity?.showErrorMessagePopup(
                                "game_pass_cannot_donate_" + gameName
                            )
                        }
                    }
                }

                is FriendRow -> {
                    view.findViewById<LinearLayout>(R.id.friendContainer).updateBackgroundAndShadow(
                        data.roundTopCorners(position),
                        data.roundBottomCorners(position),
                        0, 0
                    )

                    view.findViewById<ShapeableImageView>(R.id.friendImageView).setProfileImage(item.image)

                    // Falls back to the tag when there is no name, and shows it in gray so unnamed
                    // entries stand out.
                    view.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: item.tag

                    view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            if (item.name == null) R.color.gray40 else R.color.black
                        )
                    )

                    val gameNickname = item.gameNickname

                    holder.onUpdate = { _, _ ->
                        val playingNameLabel = view.findViewById<TextView>(R.id.friendPlayingNameLabel)
                        if (gameNickname != null) {
                            // The icon loads asynchronously, and the drawable is applied only
                            // while the weakly held holder has not been collected.
                            val weakHolder = WeakReference(holder)
                            iconCache.get("AppIcon_$gameName.png") { drawable ->
                                if (weakHolder.get() != null) {
                                    playingNameLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                                }
                            }
                            playingNameLabel.text = gameNickname
                            playingNameLabel.visibility = View.VISIBLE
                        } else {
                            playingNameLabel.visibility = View.GONE
                        }
                    }
                    holder.onUpdate?.invoke(null, null)

                    // Scores are present only when ranking is shown and the friend's profile has
                    // this game, and scoreDigits sets the shared minimum width.
                    val score = item.score
                    if (score != null) {
                        view.findViewById<TextView>(R.id.scoreTextView).text = score.toString()
                        view.findViewById<TextView>(R.id.scoreTextView).minimumWidth =
                            getScoreMinWidth(view.findViewById(R.id.scoreTextView), item.scoreDigits)
                        view.findViewById<ImageView>(R.id.scoreIconView).setSrcKey("score_icon_$gameName.png")
                        view.findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.VISIBLE
                    } else {
                        view.findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.GONE
                    }

                    // Tapping a friend opens that account's public profile with the row's name,
                    // image and relationship.
                    view.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener {
                        val mainActivity = fragment.mainActivity
                        mainActivity?.push(
                            PublicProfileFragment.BackStackEntry(
                                null,
                                IdSocialAccount.Scid(item.account),
                                item.name,
                                item.image,
                                item.relationship,
                                false,
                                null
                            )
                        )
                    }
                }

                is OwnRow -> {
                    // Marks the own row with z-order 1, so the drawing order callback draws it
                    // above neighbouring rows.
                    view.setTag(R.id.zorder_tag_id, 1)
                    view.findViewById<MyAvatarView>(R.id.ownImageView).setProfileImage(item.image)

                    view.findViewById<TextView>(R.id.ownNameLabel).text = item.name ?: item.tag

                    view.findViewById<TextView>(R.id.ownNameLabel).setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            if (item.name == null) R.color.gray40 else R.color.black
                        )
                    )

                    val gameNickname = item.gameNickname

                    if (gameNickname != null) {
                        val weakHolder = WeakReference(holder)
                        iconCache.get("AppIcon_$gameName.png") { drawable ->
                            if (weakHolder.get() != null) {
                                view.findViewById<TextView>(R.id.ownPlayingNameLabel)
                                    .setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                            }
                        }
                        view.findViewById<TextView>(R.id.ownPlayingNameLabel).text = gameNickname
                        view.findViewById<LinearLayout>(R.id.ownGameNameContainer).visibility = View.VISIBLE
                    } else {
                        view.findViewById<LinearLayout>(R.id.ownGameNameContainer).visibility = View.GONE
                    }

                    val score = item.score
                    if (score != null) {
                        view.findViewById<TextView>(R.id.ownScoreTextView).text = score.toString()
                        view.findViewById<TextView>(R.id.ownScoreTextView).minimumWidth =
                            getScoreMinWidth(view.findViewById(R.id.ownScoreTextView), item.scoreDigits)
                        view.findViewById<ImageView>(R.id.ownScoreIconView).setSrcKey("score_icon_$gameName.png")
                        view.findViewById<LinearLayout>(R.id.ownScoreContainer).visibility = View.VISIBLE
                    } else {
                        view.findViewById<LinearLayout>(R.id.ownScoreContainer).visibility = View.GONE
                    }
                }

                is ErrorRow -> {
                    // The error row gets inset-based padding, no top margin and a bottom margin
                    // equal to the list padding.
                    view.setPaddingInsetUpdater(12, false, R.id.body)

                    view.findViewById<LinearLayout>(R.id.errorContainer).apply {
                        getMarginLayoutParams()?.topMargin = 0
                        getMarginLayoutParams()?.bottomMargin =
                            context.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                        requestLayout()
                    }

                    // Retry loading the shop items.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        SupercellId.sharedServices.shop.shopItems
                    }
                }

                is TopFriendsHeaderRow -> {
                    // The game name placeholder comes from the localized game name, or an empty
                    // string when that string is not available.
                    view.findViewById<TextView>(R.id.top_friends_label)?.setTextKey(
                        "account_game_top_friends",
                        "game" to (SupercellId.sharedServices.localAssets.instantString("game_name_$gameName") ?: "")
                    )
                }
            }
        }
    }

    // Null until the view and its adapter exist.
    private val gameAdapter: GameAdapter?
        get() = view?.findViewById<RecyclerView>(R.id.contentList)?.adapter as? GameAdapter

    /**
     * Builds the full row list in a fixed order: an optional banner, the header, an optional
     * reward, the passes section and then the top friends section. Assigning rows pushes the list
     * to the adapter. Nothing happens while the game name is null.
     */
    private fun updateRows() {
        val gameName = gameName ?: return

        val banner = if (isMobileLandscape(resources)) BannerRow else null
        val reward = if (showReward) RewardRow else null
        // The game's own season is used first. The configured season is a fallback only when the
        // configured game is this one.
        val season = game?.season
            ?: if (SupercellId.sharedServices.configuration.game == gameName)
                SupercellId.sharedServices.configuration.season else null

        val shopData = shopResult?.takeIf { showPasses }
        val shopRows: List<Row> = shopData?.let { data ->
            when (val shopItems = data.shopItems) {
                is Either.Left -> {
                    // A loaded shop with an empty inventory yields no pass rows.
                    shopItems.value.takeIf { it.inventory.isNotEmpty() }?.let { items ->
                        val allPassesByType = items.inventory.groupBy { it.tier }

                        // Passes are grouped by tier, giving one row per tier, and the rows are
                        // ordered by the length of the tier string. A tier without a usable icon
                        // or without both strings ends in fatalError.
                        val passesRows: List<PassesRow> = mutableListOf<PassesRow>().apply {
                            allPassesByType.forEach { (type, passes) ->
                                PassesRow(
                                    type,
                                    passes
                                ).takeIf {
                                    // A tier is usable when its tier-specific icon or the
                                    // game-wide pass icon exists, and both its label and its
                                    // inventory-full strings resolve.
                                    val assetName = "pass_${gameName}_${type}.png"
                                    val gamePassesLogo = "pass_$gameName.png"
                                    val localAssets = SupercellId.sharedServices.localAssets
                                    // ignore if we don't have assets for this type
                                    (localAssets.containsImageAssetName(assetName) || localAssets.containsImageAssetName(gamePassesLogo)) &&
                                            localAssets.instantString("account_game_passes_${gameName}_${type}") != null &&
                                            localAssets.instantString("account_game_passes_inventory_full_${gameName}_${type}") != null
                                }?.let {
                                    add(it)
                                } ?: fatalError("No assets found for $gameName $type")
                            }
                        }.sortedBy { it.tier.length }

                        // The donate row is added only after at least one pass row and only when
                        // showDonate is true.
                        passesRows.takeIf { it.isNotEmpty() }?.let {
                            it + (if (showDonate) {
                                // add donate button
                                listOf<Row>(DonateRow)
                            } else {
                                emptyList()
                            })
                        }
                    }
                }

                is Either.Right -> {
                    // A failed shop load becomes a single error row, whose retry button re-reads
                    // the shop items.
                    listOf(ErrorRow(shopItems.value))
                }
            }
        } ?: emptyList()

        // The passes header appears whenever there is a season or any shop row, including the
        // error row.
        val seasonAndShopRows = listOfNotNull(season?.let { SeasonRow(it) }) + shopRows

        val passesSection = seasonAndShopRows.takeIf { it.isNotEmpty() }?.let {
            listOf<Row>(PassesHeaderRow) + it.addDividers()
        } ?: emptyList()

        // The top friends header is added only when at least one ranking row exists.
        val friends = friendsResult?.takeIf { it.isNotEmpty() }?.let {
            listOf<Row>(TopFriendsHeaderRow) + it.addDividers()
        } ?: emptyList()

        rows = listOfNotNull<Row>(
            // banner is only shown in mobile landscape
            banner,
            // we always do a header
            HeaderRow,
            reward
        ) + passesSection + friends
    }

    /**
     * Turns this game's friends into ranking rows, optionally adds the user's own row, and sorts
     * the list. Profiles supply the usernames and scores. With an empty profile list, every row
     * has a null score and a digit width of 0.
     */
    private fun createRankingRows(gameFriends: List<IdFriendInfo>, accountProfiles: List<IdPublicProfile>, gameName: String)
    : List<RankingRow> {
        val digits =
            if (showRanking) {
                // Largest absolute score for this game among the fetched profiles, or null when no
                // profile has one.
                var biggestScore = accountProfiles.mapNotNull { accountProfile ->
                    accountProfile.connectedSystems.find { it.game == gameName }?.score?.absoluteValue
                }.maxOrNull()

                val profile = profile
                val game = game
                val gameScore = game?.score
                // The user's own score only counts when at least one friend score exists, and
                // biggestScore stays null otherwise.
                if (showRanking && profile != null && gameScore != null) {
                    biggestScore = biggestScore?.let { max(gameScore, it) }
                }

                biggestScore?.let {
                    // Digit count of the biggest score, at least 1. For example, 0 gives 1, 999
                    // gives 3 (log10 1000), and 1000 gives 4 (ceil of log10 1001).
                    max(1, ceil(log10(it.toDouble() + 1)).toInt())
                }
            } else {
                null
            }

        // Profiles are indexed by account so each friend is looked up by a Scid built from its
        // account.
        val profilesByAccount = accountProfiles.associateBy { it.account }

        val friendRows = gameFriends.map { idFriendInfo ->
            val connectedSystem = profilesByAccount[IdSocialAccount.Scid(idFriendInfo.account)]
                ?.connectedSystems?.find { it.game == gameName }
            // A score is attached only when ranking is shown and the friend's profile lists this
            // game.
            val score = if (showRanking && connectedSystem != null) connectedSystem.score else null

            FriendRow(
                idFriendInfo.account,
                idFriendInfo.name,
                idFriendInfo.image,
                idFriendInfo.relationship,
                connectedSystem?.username,
                score,
                digits ?: 0
            )
        }

        val profile = profile
        val game = game
        // The own row needs ranking on, a digit count, a profile and a connected game. So when no
        // friend has a score, the own row is left out.
        val rows: List<RankingRow> =
            if (showRanking && digits != null && profile != null && game != null && game.isConnected) {
                friendRows + OwnRow(profile.account, profile.name, profile.image, game.username, game.score, digits)
            } else {
                friendRows
            }

        // The three sorts are stable, so the last one decides first. The result is score
        // descending, then non-empty names before empty ones, and then names by the configured
        // collator.
        val collator = SupercellId.sharedServices.configuration.collator

        // sort by name first, then empty names last, and finally by score
        val sortedRows = rows
            .sortedWith(compareBy(collator) { it.name ?: "" })
            .sortedWith(Comparator<RankingRow> { lhs, rhs -> emptyStringsLast(lhs.name, rhs.name) })
            .sortedByDescending {
                // Null scores compare below any number, so rows without a score end up after all
                // scored rows.
                it.score
            }

        return sortedRows
    }
}
