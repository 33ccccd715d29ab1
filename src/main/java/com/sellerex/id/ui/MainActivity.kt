/*
 * Hosts a sliding panel whose screens come from a back stack of entries, and builds that stack's
 * first entries from the presentation info plus the current login and account state. Every push,
 * replace and reset goes through a maintenance filter that reads the remote configuration, and a
 * configuration listener swaps the stack when maintenance turns on or off. Each stack change calls
 * back into animatePanelChange, which reads the new top entry for the panel margin and the head's
 * size, gradient and icon rain, and animates to them. Dialogs, image-crop and dialog-dismiss
 * listeners are routed through this activity. A static weak reference keeps one live instance;
 * onCreate must run with the shared singleton initialized, because it is what assigns backStack.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.PresentationInfo
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.constants.bezierEaseInOut
import com.sellerex.id.constants.bezierEaseInOutStrong
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.HeadBackgroundDrawable
import com.sellerex.id.model.IdProfile
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.changeemail.ChangeEmailFlowFragment
import com.sellerex.id.ui.customprofileimage.ImageCroppedListener
import com.sellerex.id.ui.deactivateaccountprotection.DeactivateAccountProtectionFlowFragment
import com.sellerex.id.ui.enableaccountprotection.EnableAccountProtectionFlowFragment
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.ingame.friendrequests.IngameFriendRequestsFragment
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.ingamechat.ChatFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import com.sellerex.id.ui.login.LoginFlowFragment
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.onboarding.OnboardingFlowFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.ui.profileselector.ProfileSelectorFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.ui.register.RegisterFlowFragment
import com.sellerex.id.ui.settings.SettingsFragment
import com.sellerex.id.ui.tutorial.TutorialFragment
import com.sellerex.id.ui.youngplayer.login.YoungPlayerLoginFlowFragment
import com.sellerex.id.ui.youngplayer.register.YoungPlayerRegisterFlowFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfiguration
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.getDp
import com.sellerex.id.util.marginLayoutParams
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.RootFrameLayout
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_main.*
import resources.AppUtils

class MainActivity : AppCompatActivity() {
    companion object {
        const val INFO = "INFO"
        private const val ORIENTATION = "ORIENTATION"

        const val TutorialUrl = "https://youtu.be/VymLtGx_itc"

        /**
         * Held weakly, so the companion never keeps a destroyed activity in memory; at most one
         * instance is recorded at a time.
         */
        private var _currentInstance: WeakReference<MainActivity>? = null

        /**
         * Finishes any different instance still recorded before storing the new one, so opening a
         * second activity closes the first; onCreate calls this before super.onCreate.
         */
        private fun setCurrentInstance(instance: MainActivity?) {
            _currentInstance?.get()?.let { oldInstance ->
                if (oldInstance != instance) {
                    oldInstance.finish()
                }
            }
            _currentInstance = if (instance != null) {
                WeakReference(instance)
            } else {
                null
            }
        }

        /**
         * Clears only when the stored reference still points at this instance, so the late
         * onDestroy of a replaced activity cannot erase the newer activity's registration.
         */
        fun clearCurrentInstance(instance: MainActivity) {
            _currentInstance?.let { oldInstance ->
                if (oldInstance.get() == instance) {
                    _currentInstance = null
                }
            }
        }

        /**
         * Yields null when nothing is recorded, when the reference was collected, or when the
         * recorded activity is already finishing.
         */
        fun getCurrentInstance(): MainActivity? {
            _currentInstance?.get()?.let {
                if (it.isFinishing) {
                    return null
                }

                return it
            }

            return null
        }

        @JvmStatic
        internal fun getIntent(activity: Activity, info: PresentationInfo?): Intent {
            val intent = Intent(activity, MainActivity::class.java)

            intent.putExtra(ORIENTATION, activity.requestedOrientation)
            intent.putExtra(INFO, info)

            return intent
        }
    }

    /**
     * Set as the background of head_background in onCreate; its padding follows the head view
     * through headLayoutChangeListener.
     */
    private val headBackground: HeadBackgroundDrawable by lazy { HeadBackgroundDrawable(this) }
    /**
     * A WeakHashMap used as a weak set: the Int value is a placeholder, and a listener with no
     * other strong reference drops out without being unregistered.
     */
    private val dialogDismissListeners = WeakHashMap<DialogDismissListener, Int>()

    /**
     * A private copy of the last insets seen, because the Rect passed to the listener may be
     * changed by its owner later.
     */
    private var lastSystemWindowInsets: Rect? = null

    /**
     * Assigned in onCreate only after the initialization check passes; reading it earlier, or
     * after onCreate returned early, throws UninitializedPropertyAccessException.
     */
    private lateinit var backStack: BackStack
    internal var presentationInfo: PresentationInfo? = null
        private set

    /**
     * Kept so a new panel change can cancel the running tablet width animation before starting its
     * own, instead of two animators writing the same width.
     */
    private var fullScreenAnimator: Animator? = null
    /**
     * Kept for the same reason as fullScreenAnimator, for the margin and head size animation.
     */
    private var panelSizeAnimator: Animator? = null

    /**
     * False when the user turned animations off in the developer settings (animator duration scale
     * 0); the head's icon rain then stays still.
     */
    private val areSystemAnimationsEnabled: Boolean
        get() = Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    private val headShadowWidth by lazy { resources.getDimensionPixelSize(R.dimen.head_shadow_width) }

    private val imageCroppedListeners = WeakHashMap<ImageCroppedListener, Int>()

    /**
     * Runs after every layout of the head and copies its padding into the drawable, so the
     * drawable follows padding changes such as the extra right padding onCreate adds in mobile
     * landscape.
     */
    private val headLayoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            headBackground.setPadding(
                head.paddingLeft,
                head.paddingTop,
                head.paddingRight,
                head.paddingBottom
            )
        }

    /**
     * Lazy, and only registered in mobile landscape from onCreate; when the insets change, both
     * the panel margin and the head size depend on them, so both are recomputed.
     */
    private val systemWindowInsetsChangedListener by lazy {
        object : RootFrameLayout.OnSystemWindowInsetsChangedListener {
            override fun onSystemWindowInsetsChanged(insets: Rect) {
                // Only relayout when the insets actually changed
                // The listener can fire with unchanged insets; comparing to the last copy avoids
                // needless relayouts.
                if (insets == lastSystemWindowInsets) {
                    return
                }
                lastSystemWindowInsets = Rect(insets)
                updatePanelMargin()
                updateHeadSize()
            }
        }
    }

    /**
     * The configuration argument is ignored and maintenance is read fresh. If maintenance is off
     * and the maintenance screen is on top, the normal stack is rebuilt. If it is on and the top
     * is neither the maintenance screen nor an entry allowed during maintenance, or the stack is
     * empty, the stack becomes only the maintenance screen. In every other case the stack is left
     * alone.
     */
    private val remoteConfigurationListener: (RemoteConfiguration?) -> Unit = { _ ->
        val shouldEnableMaintenance = maintenanceMode

        val backstackPeek = backStack.peek()
        if (!shouldEnableMaintenance && (backstackPeek is MaintenanceModeFragment.BackStackEntry)) {
            resetTo(*createBackstackEntries())
        } else if (shouldEnableMaintenance && !(backstackPeek is MaintenanceModeFragment.BackStackEntry) && (backstackPeek == null || !backstackPeek.isShownOnMaintenanceMode)) {
            resetTo(MaintenanceModeFragment.BackStackEntry())
        }
    }


    /**
     * Built on first use by finishWithAnimation, and backStack.animateExit runs as part of that
     * build. On a phone in portrait the panel slides down by its height in 300 ms; in landscape or
     * on a tablet the value named translationY slides it right by its width in 500 ms. The dimmer
     * fades out over the same time, and the activity finishes when the set ends.
     */
    private val dismissAnimator by lazy {
        backStack.animateExit()

        val isLandscape = resources.isLandscape || resources.isSortOfATablet
        val translationY = when {
            !isLandscape -> {
                ObjectAnimator.ofFloat(
                    panel,
                    "translationY",
                    0f,
                    panel.height.toFloat()
                ).apply {
                    interpolator = bezierEaseOut
                }
            }
            else -> {
                ObjectAnimator.ofFloat(
                    panel,
                    "translationX",
                    0f,
                    panel.width.toFloat()
                ).apply {
                    interpolator = bezierEaseOut
                }
            }
        }

        val alpha = ObjectAnimator.ofFloat(dimmer, "alpha", 1f, 0f)

        AnimatorSet().apply {
            duration = if (!resources.isLandscape && !resources.isSortOfATablet) {
                300L
            } else {
                500L
            }

            playTogether(translationY, alpha)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    finish()
                }
            })
        }
    }

    /**
     * The head gets 12 dp rounded corners only when the panel is pushed down by a top margin; a
     * panel flush with the top of the screen has square corners.
     */
    private val headCornerRadius: Float
        get() {
            return if (panelTopMargin == 0) {
                0f
            } else {
                getDp(12)
            }
        }

    /**
     * Only in mobile landscape is the head widened by the shadow width; onCreate offsets the
     * head's margin and padding by the same amount.
     */
    private fun getHeadExtraWidth(): Int {
        return if (resources.isMobileLandscape) {
            headShadowWidth
        } else {
            0
        }
    }

    /**
     * Null when the stack is empty. The entry gets the height below the panel's top margin and
     * only the part of the top inset the margin does not already cover: with a 24 px inset and a
     * 40 px margin it gets max(0, -16) = 0, with no margin it gets 24.
     */
    private fun getHeadHeight(): Int? {
        return backStack.peek()
            ?.headHeight(this,
                root_layout.height - panelTopMargin,
                max(0, root_layout.systemWindowInsets.top - panelTopMargin),
                root_layout.systemWindowInsets.bottom
            )
    }

    private fun getHeadWidth(): Int? {
        // Turns the left and right insets into start and end insets for the layout direction. In
        // LTR with a 30 px left inset and no left margin the start inset is 30 and the end is the
        // right inset; in RTL the two swap.
        return backStack.peek()?.let { backEntry ->
            val left = panelLeftMargin
            val systemLeftInset = max(0, root_layout.systemWindowInsets.left - left)
            val right = root_layout.systemWindowInsets.right
            val isRtl = ViewCompat.getLayoutDirection(root_layout) == View.LAYOUT_DIRECTION_RTL
            val systemStartInset = if (isRtl) {
                right
            } else {
                systemLeftInset
            }
            val systemEndInset = if (isRtl) {
                systemLeftInset
            } else {
                right
            }

            backEntry.headWidth(
                this,
                root_layout.width - left,
                systemStartInset,
                systemEndInset
            ) + getHeadExtraWidth()
        }
    }

    private val panelLeftMargin: Int
        get() {
            // A left margin exists only in mobile landscape and only when an entry supplies one;
            // otherwise 0, which currentPanelIsFullscreen reads as full screen.
            return if (resources.isMobileLandscape) backStack.peek()
                ?.panelLeftMargin(
                    this,
                    root_layout.width,
                    root_layout.systemWindowInsets.left,
                    root_layout.systemWindowInsets.right
                )
                ?: 0
            else 0
        }

    /**
     * Always 0 in landscape or on a tablet, where the panel enters from the side; in portrait it
     * is the top entry's margin, or 0 with an empty stack.
     */
    private val panelTopMargin: Int
        get() {
            return if (resources.isLandscape || resources.isSortOfATablet) 0 else {
                backStack.peek()
                    ?.panelTopMargin(
                        this,
                        root_layout.height,
                        root_layout.systemWindowInsets.top,
                        root_layout.systemWindowInsets.bottom
                    )
                    ?: 0
            }
        }

    /**
     * The absolute value is taken, so the dimension may be stored as negative or positive;
     * onCreate uses it as a negative top margin plus the same extra top padding, so the body
     * reaches upward while its content stays in place.
     */
    private fun getBodyExtraHeight(): Int {
        return if (resources.isMobileLandscape) {
            0
        } else {
            Math.abs(resources.getDimensionPixelSize(R.dimen.body_overdraw))
        }
    }

    val bodyDimmer: View
        get() = findViewById(R.id.body_dimmer)

    /**
     * Outside mobile landscape panelLeftMargin is always 0, so this is always true there.
     */
    val currentPanelIsFullscreen: Boolean
        get() = panelLeftMargin == 0

    /**
     * Does nothing while finishing or when onboarding is already on top, so repeated profile
     * updates cannot stack several onboarding flows. Otherwise, when the profile asks for
     * onboarding, the whole stack is replaced by a single onboarding entry that receives the
     * current entries.
     */
    private fun showOnboardingIfNeeded(profile: IdProfile, isSlotCreated: Boolean, isTeenEntryPoint: Boolean) {
        if (isFinishing) {
            return
        }

        when (backStackEntries.lastOrNull()) {
            is OnboardingFlowFragment.BackStackEntry -> {
                return
            }
        }

        if (profile.needsOnboarding) {
            resetTo(
                OnboardingFlowFragment.BackStackEntry(profile, backStackEntries, isSlotCreated, isTeenEntryPoint)
            )
        }
    }

    /**
     * Mobile landscape sizes the head by width and every other layout by height; with an empty
     * stack neither size changes.
     */
    fun updateHeadSize() {
        if (resources.isMobileLandscape) {
            getHeadWidth()?.let {
                head.layoutParams.width = it
                head.requestLayout()
            }
        } else {
            getHeadHeight()?.let {
                head.layoutParams.height = it
                head.requestLayout()
            }
        }
    }

    private fun updatePanelMargin() {
        // Landscape and tablet only set the left margin. On a tablet a full-width entry also
        // stretches the panel to the root width; a narrow entry leaves the width as it is here,
        // and animatePanelChange brings it back.
        if (resources.isLandscape || resources.isSortOfATablet) {
            // landscape panel
            panel.marginLayoutParams?.apply {
                leftMargin = panelLeftMargin
            }

            val entry = backStack.peek()
            if (resources.isSortOfATablet && entry != null && entry.isFullWidthOnTablet) {
                panel.layoutParams.width = root_layout.width
            }
        } else {
            // portrait panel
            headBackground.cornerRadius = headCornerRadius
            panel.marginLayoutParams?.apply {
                topMargin = panelTopMargin
            }
        }

        panel.requestLayout()
    }

    /**
     * While in maintenance, an entry not allowed there is dropped along with its transition
     * coordinator; the maintenance screen is pushed only if it is not already on top, so repeated
     * pushes do not stack duplicates.
     */
    fun push(entry: BackStack.Entry, transitionCoordinator: BackStack.TransitionCoordinator? = null) {
        if (maintenanceMode && !entry.isShownOnMaintenanceMode) {
            val peek = backStack.peek()
            if (peek == null || backStack.peek() !is MaintenanceModeFragment.BackStackEntry) {
                backStack.push(MaintenanceModeFragment.BackStackEntry())
            }
            return
        }
        backStack.push(entry, transitionCoordinator)
    }

    /**
     * Under maintenance, a disallowed entry is swapped for the maintenance screen rather than
     * dropped, so the replace still happens.
     */
    fun replace(entry: BackStack.Entry) {
        if (maintenanceMode && !entry.isShownOnMaintenanceMode) {
            backStack.replace(MaintenanceModeFragment.BackStackEntry())
            return
        }

        backStack.replace(entry)
    }

    /**
     * Each disallowed entry becomes a maintenance screen unless the entry just before it already
     * is one. With maintenance on, [A, B, C] where only C is allowed gives [Maintenance, C]; [A,
     * C, B] gives [Maintenance, C, Maintenance], since only the last added entry is checked. With
     * maintenance off the entries pass through unchanged.
     */
    fun resetTo(vararg stack: BackStack.Entry) {
        var findLastStack = arrayOf<BackStack.Entry>()
        stack.forEachIndexed { _, entry ->
            if (maintenanceMode && !entry.isShownOnMaintenanceMode) {
                if (findLastStack.lastOrNull() !is MaintenanceModeFragment.BackStackEntry) {
                    findLastStack += MaintenanceModeFragment.BackStackEntry()
                }
                return@forEachIndexed
            }
            findLastStack += entry
        }
        backStack.resetTo(*findLastStack)
    }

    /**
     * Clearing presentationInfo first makes createBackstackEntries take the account-based path
     * instead of the original request; show is later passed to onboarding as isSlotCreated.
     */
    fun reset(show: Boolean) {
        presentationInfo = null
        resetTo(*createBackstackEntries())

        getProfileIfNeeded(show)
    }

    /**
     * Committing a transaction after the state is saved would throw IllegalStateException, so the
     * dialog is dropped with a warning. Any fragment already under the same tag is removed in the
     * same transaction, so each tag shows one dialog at a time and the newest replaces the older
     * one.
     */
    fun showPopupDialog(dialogFragment: BaseDialogFragment, tag: String = "popupDialog") {
        if (supportFragmentManager.isStateSaved) {
            AppUtils.logWarning(MainActivity::class.java.canonicalName, "Cannot show popup dialog because state is already saved")
            return
        }

        val transaction = supportFragmentManager.beginTransaction()

        supportFragmentManager.findFragmentByTag(tag)?.let { transaction.remove(it) }
        dialogFragment.show(transaction, tag)
    }

    fun showCustomViewPopup(
        @LayoutRes layoutResId: Int,
        titleKey: String,
        textKey: String,
        buttonKey: String,
        onViewCreatedCallback: ((CustomDialogFragment, View) -> Unit)? = null,
        onBtnClickCallback: (() -> Unit)? = null,
        onDismissCallback: ((BaseDialogFragment) -> Unit)? = null
    ): CustomDialogFragment {
        // The callbacks are attached before the dialog is shown, and the fragment is returned so
        // the caller can keep working with it; it uses the default tag, so it replaces any other
        // popup under that tag.
        val dialogFragment = CustomDialogFragment.newInstance(
            layoutResId,
            titleKey,
            textKey,
            buttonKey
        )
        dialogFragment.onViewCreatedListener = onViewCreatedCallback
        dialogFragment.onButtonClickListener = onBtnClickCallback
        dialogFragment.setOnDismissListener(onDismissCallback)

        showPopupDialog(dialogFragment)

        return dialogFragment
    }

    fun showMessagePopup(
        titleKey: String,
        textKey: String,
        buttonKey: String,
        onDismissCallback: ((BaseDialogFragment) -> Unit)? = null
    ) {
        // Uses the "errorDialog" tag, so a message popup and an error popup replace each other
        // instead of stacking.
        val dialogFragment: BaseDialogFragment = InfoTextAndButtonDialogFragment.newInstance(
            titleKey,
            textKey,
            buttonKey
        )
        dialogFragment.setOnDismissListener(onDismissCallback)
        showPopupDialog(dialogFragment, tag = "errorDialog")
    }

    fun showErrorMessagePopup(error: String, onDismissCallback: ((BaseDialogFragment) -> Unit)? = null) {
        // The raw string is parsed into a NormalizedError, and display goes through the same
        // private overload as the exception variant.
        showErrorMessagePopup(NormalizedError.parse(error), onDismissCallback)
    }

    fun showErrorMessagePopup(error: Exception, onDismissCallback: ((BaseDialogFragment) -> Unit)? = null) {
        // The full stack trace is logged before the error is reduced to its normalized form for
        // display.
        AppUtils.logWarning("SCID", "Showing error message caused by: " + Log.getStackTraceString(error))
        showErrorMessagePopup(NormalizedError.from(error), onDismissCallback)
    }

    // Some callers name it a dialog.
    fun showErrorMessageDialog(error: Exception) = showErrorMessagePopup(error)

    /**
     * The two public overloads end here; they differ only in how they build the NormalizedError.
     */
    private fun showErrorMessagePopup(error: NormalizedError, onDismissCallback: ((BaseDialogFragment) -> Unit)? = null) {
        val dialogFragment: BaseDialogFragment = ErrorDialogFragment.newInstance(error)
        dialogFragment.setOnDismissListener(onDismissCallback)
        showPopupDialog(dialogFragment, tag = "errorDialog")
    }

    fun showDonateConfirmPopup(game: String, tier: String, friend: String, analyticsName: String, okCallback: () -> Unit) {
        // The keys are built from game and tier: for game "g" and tier "t" the heading key is
        // account_friend_profile_dialog_donate_g_t_confirmation_heading, and the icon keys are
        // pass_g_t.png and pass_g.png, in that order. The friend name fills the "friend"
        // placeholder in the title.
        val dialogFragment = ConfirmDialogFragment.Builder(
            "account_friend_profile_dialog_donate_${game}_${tier}_confirmation_heading",
            "account_friend_profile_dialog_donate_confirmation_ok",
            "account_friend_profile_dialog_donate_confirmation_cancel"
        ).iconKeys(listOf("pass_${game}_${tier}.png", "pass_${game}.png"))
            .titleReplacement("friend" to friend)
            .build()
        // okCallback runs only on confirm; cancelling the dialog calls nothing here.
        dialogFragment.onConfirmListener = { okCallback() }
        showPopupDialog(dialogFragment)
    }

    fun imageCropped(bitmap: Bitmap) {
        // Every listener still held in the weak map receives the same bitmap; a listener whose
        // other references were dropped is silently skipped.
        imageCroppedListeners.keys.forEach { it.imageCropped(bitmap) }
    }

    fun infoDialogDismissed(dialog: BaseDialogFragment) {
        // Fans the dismissal out to all registered dismiss listeners still reachable.
        dialogDismissListeners.keys.forEach { it.dialogDismissed(dialog) }
    }

    internal fun registerImageCroppedListener(listener: ImageCroppedListener) {
        // The value 0 is a placeholder; registering twice keeps one entry, because map keys are
        // unique.
        imageCroppedListeners[listener] = 0
    }

    internal fun unregisterImageCroppedListener(listener: ImageCroppedListener) {
        if (imageCroppedListeners.containsKey(listener)) {
            imageCroppedListeners.remove(listener)
        }
    }

    fun registerDialogDismissListener(listener: DialogDismissListener) {
        dialogDismissListeners[listener] = 0
    }

    fun unregisterDialogDismissListener(listener: DialogDismissListener) {
        if (dialogDismissListeners.containsKey(listener)) {
            dialogDismissListeners.remove(listener)
        }
    }

    /**
     * Called by BackStack after each stack change and waits for the panel's next layout, so the
     * new top entry's sizes can be measured. The head drawable changes with its animation flag
     * set. The tablet width animation has no duration set and so uses ValueAnimator's default. The
     * margin, corner radius and head size share one 350 ms animator.
     */
    private fun animatePanelChange() {
        panel.afterLaidOut {
            val peek = backStack.peek()
            // The icon rain runs only when the top entry asks for it and animator duration scale
            // is not 0.
            headBackground.iconRainAnimating = areSystemAnimationsEnabled && (peek?.shouldHeadShowIconRain(this) ?: false)
            headBackground.setShowBlueGradient(peek?.shouldHeadShowBlueGradient(this) ?: true, true)
            headBackground.setBackgroundImageSrcKey(peek?.headBackgroundImageSrcKey(this), true)

            if (resources.isSortOfATablet) {
                val fromWidth = panel.width

                // A full-width entry targets the root width; any other entry, or an empty stack,
                // targets the fixed tablet panel width.
                val toWidth = if (peek != null && peek.isFullWidthOnTablet) {
                    root_layout.width
                } else {
                    resources.getDimensionPixelSize(R.dimen.tablet_panel_width)
                }

                fullScreenAnimator?.cancel()
                fullScreenAnimator = null

                fullScreenAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    addUpdateListener {
                        // Interpolates linearly from the starting width: going from 600 to 1200 at
                        // fraction 0.5 gives 900.
                        panel.layoutParams.width = (fromWidth + (toWidth - fromWidth) * animatedFraction).toInt()
                        panel.requestLayout()
                    }
                    start()
                }
            }

            // Canceling here stops an unfinished previous change from writing the same layout
            // params as the new animator.
            panelSizeAnimator?.cancel()
            panelSizeAnimator = null

            val heightAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 350L
                interpolator = bezierEaseInOut
            }

            if (resources.isMobileLandscape) {
                val left = panel.marginLayoutParams?.leftMargin ?: 0
                // The margin update is attached only when the margin really changes, and
                // panelLeftMargin is read again on every frame.
                if (left != panelLeftMargin) {
                    heightAnimator.addUpdateListener {
                        panel.marginLayoutParams?.leftMargin =
                            (left + (panelLeftMargin - left) * heightAnimator.animatedFraction).toInt()
                        panel.requestLayout()
                    }
                }

                // The start width is captured once, but the target comes from getHeadWidth on
                // every frame, so the head follows insets or layout that change mid-animation.
                val fromWidth = head.width
                heightAnimator.addUpdateListener {
                    getHeadWidth()?.let { toWidth ->
                        head.layoutParams.width = (fromWidth + (toWidth - fromWidth) * heightAnimator.animatedFraction).toInt()
                        head.requestLayout()
                    }
                }

            } else {
                val topMargin = panel.marginLayoutParams?.topMargin ?: 0
                val cornerRadius = headBackground.cornerRadius
                // Margin and corner radius move together so the corners round as the panel drops.
                // A 0 to 80 px margin at fraction 0.25 gives 20 px, while the radius goes from 0
                // toward 12 dp.
                if (topMargin != panelTopMargin || cornerRadius != headCornerRadius) {
                    heightAnimator.addUpdateListener {
                        val fraction = heightAnimator.animatedFraction
                        panel.marginLayoutParams?.topMargin = (topMargin + (panelTopMargin - topMargin) * fraction).toInt()
                        headBackground.cornerRadius = cornerRadius + (headCornerRadius - cornerRadius) * fraction
                        panel.requestLayout()
                    }
                }

                // As in landscape, the start height is fixed and the target is recomputed on every
                // frame.
                val fromHeight = head.height
                heightAnimator.addUpdateListener {
                    getHeadHeight()?.let { toHeight ->
                        head.layoutParams.height = (fromHeight + (toHeight - fromHeight) * heightAnimator.animatedFraction).toInt()
                        head.requestLayout()
                    }
                }
            }

            // The head size listener is always attached, so the animator is started even when
            // neither margin nor radius changes.
            heightAnimator.start()

            panelSizeAnimator = heightAnimator
        }
    }

    /**
     * The young-player configuration picks its own login flow; both variants take the same pending
     * login and forced flag.
     */
    internal fun loginFlowBackStackEntry(
        pendingLogin: IdLoginDetails? = null,
        forcedLogin: Boolean = false
    ): BackStack.Entry {
        if (SupercellId.sharedServices.configuration.isYoungPlayer){
            return YoungPlayerLoginFlowFragment.BackStackEntry(pendingLogin, forcedLogin)
        }
        return LoginFlowFragment.BackStackEntry(pendingLogin, forcedLogin)
    }

    internal fun registerFlowBackStackEntry(
        registration: IdPendingRegistration? = null
    ): BackStack.Entry {
        if (SupercellId.sharedServices.configuration.isYoungPlayer){
            return YoungPlayerRegisterFlowFragment.BackStackEntry(registration)
        }
        return RegisterFlowFragment.BackStackEntry(registration)
    }

    /**
     * Choices are made in priority order: an explicit Login request, an explicit ProfileSelector
     * request, the game-account-token path, and then the pending login and account lists. For
     * Login with no accounts on this device or shared, only a forced login flow is shown; with a
     * pending login the selector sits under a forced login flow; otherwise only the selector is
     * shown.
     */
    private fun createBackstackEntries(): Array<BackStack.Entry> {
        val presentationInfo = this.presentationInfo
        if (presentationInfo == PresentationInfo.Login) {
            SupercellId.run {
                if (sharedServices.sharedAccounts.isEmpty() && accounts.isEmpty()) {
                    return arrayOf(
                        loginFlowBackStackEntry(pendingLogin, true)
                    )
                }

                val loginDetails = pendingLogin
                if (loginDetails != null) {
                    return arrayOf(
                        ProfileSelectorFragment.BackStackEntry(true),
                        loginFlowBackStackEntry(loginDetails, true)
                    )
                } else {
                    return arrayOf(
                        ProfileSelectorFragment.BackStackEntry(true)
                    )
                }
            }
        }

        if (presentationInfo == PresentationInfo.ProfileSelector) {
            // The selector is told whether a registered account is logged in.
            val loggedIn = SupercellId.sharedServices.isLoggedInWithRegisteredAccount
            return arrayOf(
                ProfileSelectorFragment.BackStackEntry(loggedIn)
            )
        }

        SupercellId.run {
            // With a game account token, a logged-in session serves each in-game request with a
            // single entry; any other request gets the profile stack for a registered account or
            // the logged-out stack otherwise. A session that is not logged in always gets the
            // logged-out stack.
            if (sharedServices.configuration.hasGameAccountToken) {
                return if (sharedServices.isLoggedIn) {
                    when (val info = presentationInfo) {
                        is PresentationInfo.InviteToPlay -> {
                            arrayOf(
                                IngameInviteToPlayFragment.BackStackEntry(
                                    info.type,
                                    info.payload
                                )
                            )
                        }
                        is PresentationInfo.FriendRequests -> {
                            arrayOf(IngameFriendRequestsFragment.BackStackEntry())
                        }
                        is PresentationInfo.AddFriends -> {
                            arrayOf(IngameAddFriendsFragment.BackStackEntry())
                        }
                        is PresentationInfo.PublicProfile -> {
                            arrayOf(
                                PublicProfileFragment.BackStackEntry(
                                    info.profileId,
                                    info.account,
                                    info.name,
                                    info.image,
                                    null,
                                    false,
                                    info.sourceUrl
                                )
                            )
                        }
                        is PresentationInfo.Chat -> {
                            arrayOf(ChatFragment.BackStackEntry(info.feedId))
                        }
                        else -> {
                            if (sharedServices.isLoggedInWithRegisteredAccount) {
                                createLoggedInProfileStack(info)
                            } else {
                                createNotLoggedInStack()
                            }
                        }
                    }
                } else {
                    createNotLoggedInStack()
                }
            }

            // Without a token: a pending login plus any known account puts the login flow over the
            // selector. With no accounts at all only the login flow is shown, even if loginDetails
            // is null. Every other case shows the selector alone.
            val loginDetails = pendingLogin
            val sharedAccounts = sharedServices.sharedAccounts
            return when {
                loginDetails != null && (accounts.isNotEmpty() || sharedAccounts.isNotEmpty()) ->
                    arrayOf(
                        ProfileSelectorFragment.BackStackEntry(),
                        loginFlowBackStackEntry(loginDetails)
                    )

                accounts.isEmpty() && sharedAccounts.isEmpty() ->
                    arrayOf(loginFlowBackStackEntry(loginDetails))

                else -> arrayOf(ProfileSelectorFragment.BackStackEntry())
            }
        }
    }

    /**
     * Pending flows come first, in this order: email change, then enabling account protection,
     * then deactivating it; the presentation info is consulted only when none is pending. The
     * profile root is left out in mobile landscape through listOfNotNull, except for the
     * IngameFriends and default stacks, which always start with a ProfileFragment entry.
     */
    private fun createLoggedInProfileStack(info: PresentationInfo?): Array<BackStack.Entry> {
        SupercellId.let { ref ->
            val pendingChangeEmail = ref.pendingEmailChange
            val pendingEnableAccountProtection = ref.getPendingAccountProtectionModification()
            val pendingDeactivateAccountProtection = ref.getPendingAccountProtectionDeactivate()

            val profileFragment = if (resources.isMobileLandscape) {
                null
            } else {
                ProfileFragment.BackStackEntry()
            }

            return when {
                pendingChangeEmail != null -> {
                    listOfNotNull(
                        profileFragment,
                        SettingsFragment.BackStackEntry(),
                        ChangeEmailFlowFragment.BackStackEntry(pendingChangeEmail)
                    )
                }
                pendingEnableAccountProtection != null -> {
                    listOfNotNull(
                        profileFragment,
                        SettingsFragment.BackStackEntry(),
                        EnableAccountProtectionFlowFragment.BackStackEntry(
                            pendingEnableAccountProtection
                        )
                    )
                }
                pendingDeactivateAccountProtection != null -> {
                    listOfNotNull(
                        profileFragment,
                        SettingsFragment.BackStackEntry(),
                        DeactivateAccountProtectionFlowFragment.BackStackEntry(
                            pendingDeactivateAccountProtection
                        )
                    )
                }
                info is PresentationInfo.IngameFriends -> {
                    listOf(
                        ProfileFragment.BackStackEntry(),
                        InviteFriendsFragment.BackStackEntry(),
                        IngameFriendsFragment.BackStackEntry()
                    )
                }
                info is PresentationInfo.Messages -> {
                    listOfNotNull(profileFragment, MessagesFragment.BackStackEntry())
                }
                info is PresentationInfo.AccountProtection -> {
                    // A null argument starts the enable-protection flow fresh, without a pending
                    // modification.
                    listOfNotNull(
                        profileFragment,
                        SettingsFragment.BackStackEntry(),
                        EnableAccountProtectionFlowFragment.BackStackEntry(null)
                    )
                }
                else -> {
                    listOf(ProfileFragment.BackStackEntry())
                }
            }.toTypedArray<BackStack.Entry>()
        }
    }

    /**
     * The root is the authentication screen when no account is known and the profile selector
     * otherwise. A pending login wins over a pending registration, and both put their flow over
     * that root; an unfinished tutorial replaces the root completely.
     */
    private fun createNotLoggedInStack(): Array<BackStack.Entry> {
        return SupercellId.run {
            val loginDetails = pendingLogin
            val registerDetails = pendingRegistration
            val entry: BackStack.Entry =
                if (accounts.isEmpty() && sharedServices.sharedAccounts.isEmpty()) {
                    AuthenticationFragment.BackStackEntry()
                } else {
                    ProfileSelectorFragment.BackStackEntry()
                }

            when {
                loginDetails != null -> arrayOf(
                    entry,
                    loginFlowBackStackEntry(loginDetails)
                )

                registerDetails != null -> arrayOf(
                    entry,
                    registerFlowBackStackEntry(registerDetails)
                )

                !isTutorialComplete -> arrayOf(TutorialFragment.BackStackEntry(true))

                else -> arrayOf(entry)
            }
        }
    }

    val backStackEntries: List<BackStack.Entry>
        get() = backStack.entries

    val backStackSize: Int
        get() = backStack.entries.size

    /**
     * Skipped during maintenance, for the Login and ProfileSelector requests, and when not logged
     * in. Otherwise profile updates are delivered on the UI thread bound to this activity, each
     * may start onboarding, and errors are ignored.
     */
    private fun getProfileIfNeeded(show: Boolean = false) {
        val ref = SupercellId

        if (!ref.getRemoteConfigurationBoolean(RemoteConfigurationKey.MAINTENANCE) &&
            presentationInfo != PresentationInfo.Login &&
            presentationInfo != PresentationInfo.ProfileSelector &&
            ref.sharedServices.isLoggedIn
        ) {
            ref.sharedServices.profile.profile
                .subscribeUiWith(
                    this,
                    // The third argument is the flow's showInviteFriends: onboarding's
                    // invite-friends page shows when the game offers its friends.
                    { profile -> showOnboardingIfNeeded(profile, show, ref.isIngameFriendsEnabled) },
                    { }
                )
        }
    }

    /**
     * Read from the remote configuration on every access, so a change is seen at the next push,
     * replace or reset without caching.
     */
    internal val maintenanceMode: Boolean get() {
        return SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.MAINTENANCE)
    }

    /**
     * Uses the full root width with the default head width, not the top entry's sizes, and maps
     * insets to start and end the same way getHeadWidth does, plus the landscape extra width.
     */
    val maxIconRainWidth: Int get() {
        return BackStack.Entry.defaultHeadWidth(
            root_layout.width,
            if (ViewCompat.getLayoutDirection(root_layout) == View.LAYOUT_DIRECTION_RTL) {
                root_layout.systemWindowInsets.right
            } else {
                root_layout.systemWindowInsets.left
            },
            if (ViewCompat.getLayoutDirection(root_layout) == View.LAYOUT_DIRECTION_RTL) {
                root_layout.systemWindowInsets.left
            } else {
                root_layout.systemWindowInsets.right
            }
        ) + getHeadExtraWidth()
    }

    /**
     * Uses the authentication entry's head height for the full root height and both vertical
     * insets, whatever entry is on top.
     */
    val maxIconRainHeight: Int get() {
        return AuthenticationFragment.BackStackEntry.headHeight(
            root_layout.height,
            root_layout.systemWindowInsets.top,
            root_layout.systemWindowInsets.bottom
        )
    }

    @Suppress("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so an older instance is finished even if this one
        // bails out below.
        setCurrentInstance(this)
        super.onCreate(savedInstanceState)

        val isSupercellIdInitialized = SupercellId.isInitialized()
        // Returns before setContentView, which leaves backStack unassigned and the views absent;
        // onDestroy's safe call on root_layout covers that case.
        if (!isSupercellIdInitialized) {
            AppUtils.logWarning("SCID", "Supercell ID not initialized before MainActivity::onCreate called!")
            SupercellId.dismissWithoutAnimation(this)
            return
        }

        setContentView(R.layout.activity_main)

        // The environment label is shown only when the production environment is not enabled.
        if (!SupercellId.sharedServices.configuration.productionScidEnabled) {
            findViewById<TextView>(R.id.envTextView).visibility = View.VISIBLE
        }

        ViewCompat.setBackground(head_background, headBackground)

        val sdkVersion = Build.VERSION.SDK_INT

        panel.addOnLayoutChangeListener(root_layout.layoutChangeListener)
        head.addOnLayoutChangeListener(headLayoutChangeListener)

        // The caller's orientation is reapplied on every API level except 26.
        if (intent.hasExtra(ORIENTATION) && sdkVersion != Build.VERSION_CODES.O) {
            requestedOrientation = intent.getIntExtra(ORIENTATION, -1)
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Mobile landscape goes full screen and pans the window for the keyboard; every other
        // layout resizes the window so the panel shrinks above the keyboard.
        if (resources.isMobileLandscape) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // A saved value wins; if the saved value is null, the intent extra is used instead.
        this.presentationInfo =
            savedInstanceState?.getParcelable(INFO) ?: intent.getParcelableExtra(INFO)

        // A recreated activity restores its stack from the bundle; a fresh one builds it from
        // createBackstackEntries. Both get animatePanelChange as the change callback.
        this.backStack = savedInstanceState?.getBackStack(
            this,
            supportFragmentManager,
            { animatePanelChange() }
        ) ?: BackStack(
            this,
            supportFragmentManager,
            { animatePanelChange() },
            *createBackstackEntries()
        )

        backStack.initialize()

        // Only a fresh start plays the entry animation; after recreation the panel is placed at
        // its final size at once.
        if (savedInstanceState == null) {
            backStack.animateEnter()
            animatePanelAppearance()
        } else {
            setupPanelHeight()
        }

        getProfileIfNeeded()

        // Subscribed here and unsubscribed in onDestroy with the same lambda instance, which is
        // why the listener is stored in a field.
        SupercellId.remoteConfiguration
            ?.onNextUi(remoteConfigurationListener)

        // The negative right margin pushes the head past the right edge by the extra width, and
        // the matching right padding keeps its content where it was, so only the background
        // reaches further.
        if (getHeadExtraWidth() > 0) {
            head.marginLayoutParams?.apply {
                rightMargin = -getHeadExtraWidth()
            }
            head.setPadding(
                head.paddingLeft,
                head.paddingTop,
                head.paddingRight + getHeadExtraWidth(),
                head.paddingBottom
            )

            head_background.marginLayoutParams?.apply {
                rightMargin = getHeadExtraWidth()
            }
        }

        // Mirrors the head: the body reaches upward by the overdraw while the added top padding
        // keeps its content in place.
        if (getBodyExtraHeight() > 0) {
            body.marginLayoutParams?.apply {
                topMargin = -getBodyExtraHeight()
            }

            body.setPadding(
                body.paddingLeft,
                body.paddingTop + getBodyExtraHeight(),
                body.paddingRight,
                body.paddingBottom
            )
        }

        findViewById<View>(R.id.close_panel)?.setOnClickListener {
            SupercellId.dismiss()
        }

        // Registered only in mobile landscape, the only layout where insets feed the left margin
        // and head width; onDestroy removes it without that check.
        if (resources.isMobileLandscape) {
            root_layout.addOnSystemWindowInsetsChangedListener(systemWindowInsetsChangedListener)
        }
    }

    /**
     * Waits for the root layout so panel sizes are known, then fades the dimmer in from fully
     * transparent. Portrait phones slide the panel up from its own height; landscape and tablets
     * slide it in from the right by its width.
     */
    private fun animatePanelAppearance() {
        root_layout.afterLaidOut {
            dimmer.apply {
                alpha = 0f
                visibility = View.VISIBLE
            }

            updatePanelMargin()

            if (!resources.isLandscape && !resources.isSortOfATablet) {
                val dimmerAnimator = ObjectAnimator.ofFloat(
                    dimmer,
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 300L
                }
                val panelAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 500L
                    interpolator = bezierEaseInOutStrong
                    addUpdateListener {
                        // animatedValue runs from 1 to 0, so the panel starts a full height below
                        // its place: with a 1000 px panel, a value of 0.4 gives a 400 px offset.
                        panel.translationY = panel.height * (it.animatedValue as Float)
                    }
                }

                // For an entry that delays its body, the head first fills the whole panel and then
                // shrinks to its real height after 150 ms, while the panel slides in.
                val headAnimator: ValueAnimator? = if (backStack.peek()?.shouldDelayBodyAnimation == true) {
                    head.layoutParams.height = panel.height
                    head.requestLayout()

                    ValueAnimator.ofFloat(0f, 1f).apply {
                        startDelay = 150L
                        duration = 500L
                        interpolator = bezierEaseInOutStrong
                        addUpdateListener {
                            getHeadHeight()?.let { toHeight ->
                                head.layoutParams.height = (panel.height + (toHeight - panel.height) * animatedFraction).toInt()
                                head.requestLayout()
                            }
                        }
                    }
                } else {
                    // Otherwise the head is sized right away and sized again whenever the panel
                    // height changes during the slide.
                    updateHeadSize()
                    var panelHeight = panel.height
                    panelAnimator.addUpdateListener {
                        // Keep the head in sync while the panel height settles
                        if (panel.height != panelHeight) {
                            panelHeight = panel.height
                            updateHeadSize()
                        }
                    }
                    null
                }

                AnimatorSet().apply {
                    playTogether(listOfNotNull(panelAnimator, dimmerAnimator, headAnimator))

                    start()
                }
            } else {
                val dimmerAnimator = ObjectAnimator.ofFloat(
                    dimmer,
                    "alpha",
                    0f,
                    1f
                ).apply {
                    duration = 500L
                }
                val panelAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 500L
                    interpolator = bezierEaseInOut
                    addUpdateListener {
                        panel.translationX = panel.width * (it.animatedValue as Float)
                    }
                }

                // In mobile landscape the head width depends on the panel, so it is recomputed
                // whenever the panel width changes during the slide; other landscape and tablet
                // layouts size it once.
                if (resources.isMobileLandscape) {
                    updateHeadSize()
                    var panelWidth = panel.width
                    panelAnimator.addUpdateListener {
                        // Keep the head in sync while the panel width settles
                        if (panel.width != panelWidth) {
                            panelWidth = panel.width
                            updateHeadSize()
                        }
                    }
                } else {
                    updateHeadSize()
                }

                AnimatorSet().apply {
                    playTogether(panelAnimator, dimmerAnimator)

                    start()
                }
            }
        }
    }

    /**
     * Used after recreation: it makes panel and dimmer visible and applies the final margin and
     * head size with no animation.
     */
    private fun setupPanelHeight() {
        root_layout.afterLaidOut {
            panel.visibility = View.VISIBLE
            dimmer.visibility = View.VISIBLE
            updatePanelMargin()
            updateHeadSize()
        }
    }

    /**
     * Runs before onCreate. Without initialization the plain context is kept; otherwise the
     * configured locale is applied to a copy of the configuration, and the resulting context is
     * wrapped by ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        val ref = SupercellId
        if (!ref.isInitialized()) {
            AppUtils.logWarning("SCID", "Supercell ID not initialized before MainActivity::attachBaseContext called!")
            super.attachBaseContext(newBase)
            return
        }

        val locale = ref.sharedServices.configuration.locale

        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        val context = newBase.createConfigurationContext(configuration)

        super.attachBaseContext(ViewPumpContextWrapper.wrap(context))
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        doOnKeyUp(keyCode, event)

        return super.onKeyUp(keyCode, event)
    }

    /**
     * The top entry's body fragment is looked up by its tag and may consume back itself. When no
     * such BaseFragment is found, nothing happens and super is not called, so back does nothing.
     */
    override fun onBackPressed() {
        val fragmentPeek = backStack.peek()?.let {
            supportFragmentManager.findFragmentByTag(it.bodyFragmentTag) as? BaseFragment
        }

        if (fragmentPeek != null && !fragmentPeek.handleBackAction()) {
            backAction()
        }
    }

    /**
     * The keyboard is hidden first; when pop returns false, the whole UI is dismissed instead.
     */
    fun backAction() {
        hideKeyboard(this)

        if (!backStack.pop()) {
            SupercellId.dismiss()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true consumes every touch while a stack transition runs, so no view receives
        // it mid-animation.
        if (backStack.transitionInProgress) {
            return true
        }

        doDispatchTouchEvent(ev)

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Both saved values are the ones onCreate reads back from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(INFO, presentationInfo)
        outState.putBackStack(backStack)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        SupercellId.onWindowClientStart()

        val entry = backStack.peek()
        // The drawable is refreshed without animation, since the activity is coming back into view
        // rather than changing screens.
        headBackground.iconRainAnimating = areSystemAnimationsEnabled && (entry?.shouldHeadShowIconRain(this) ?: false)
        headBackground.setShowBlueGradient(entry?.shouldHeadShowBlueGradient(this) ?: true, false)
        headBackground.setBackgroundImageSrcKey(entry?.headBackgroundImageSrcKey(this), false)

        super.onStart()
    }

    override fun onStop() {
        // The icon rain is stopped while the activity is not visible; onStart starts it again if
        // the top entry still wants it.
        headBackground.iconRainAnimating = false

        SupercellId.onWindowClientStop()

        super.onStop()
    }

    override fun onDestroy() {
        MainActivity.clearCurrentInstance(this)

        SupercellId.remoteConfiguration?.unsubscribeOnNext(remoteConfigurationListener)

        // The safe call covers an onCreate that returned before setContentView, when the view does
        // not exist.
        root_layout?.removeOnSystemWindowInsetsChangedListener(systemWindowInsetsChangedListener)

        super.onDestroy()
    }

    override fun finish() {
        // Turns off the window transition when finishing; finishWithAnimation plays its own
        // slide-out before calling finish.
        super.finish()

        overridePendingTransition(0, 0)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // All seven standard trim levels clear the image cache; any other value is ignored.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE,
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                SupercellId.clearImageAssetsFromMemoryCache()
            }
        }
    }

    /**
     * Does nothing once finishing has begun; otherwise it hides the keyboard and plays the lazily
     * built slide-out, which calls finish when it ends.
     */
    fun finishWithAnimation() {
        if (isFinishing) {
            return
        }

        hideKeyboard(this)
        dismissAnimator.start()
    }
}
