/*
 * Builds a collapsible FAQ list from localization keys, and uses a back stack entry to describe
 * the head, navigation and layout sizes that go with it. The entry's showProfile flag chooses head
 * and navigation classes for each orientation and screen size. The entry also creates this
 * fragment with a key prefix argument. In onViewCreated the fragment reads that prefix, collects
 * each heading key that has a matching description key, sorts them by numeric id and inflates one
 * row per item through addFaqItem. Expanding a row rotates its arrow and scrolls the list so the
 * row stays in view.
 */
package com.sellerex.id.ui.faq

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.ParcelCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import kotlin.math.roundToInt
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.HeadFragments
import com.sellerex.id.ui.LandscapeBackNavigationDarkFragment
import com.sellerex.id.ui.LandscapeBackNavigationFragment
import com.sellerex.id.ui.LoggedInHeadFragment
import com.sellerex.id.ui.LoggedInNarrowHeadFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.NotLoggedInHeadFragment
import com.sellerex.id.ui.ProfileLandscapeHeadFragment
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.isSmallScreen
import com.sellerex.id.ui.openUrl
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.remoteassets.setTextKeyLinkSpanned
import com.sellerex.id.util.CallbackSpan
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.addArgument
import com.sellerex.id.util.dp
import com.sellerex.id.util.initSingleSubPageTabButton
import com.sellerex.id.view.ExpandableFrameLayout
import com.sellerex.id.view.SubPageTabLayout

internal class FaqFragment : BaseFragment() {
	companion object {
		private const val FAQ_ITEM_PREFIX = "faqItemPrefix"
	}

	/**
	 * The parcel holds a single boolean, so the Parcel constructor and writeToParcel must read and
	 * write exactly that one value.
	 */
	internal data class BackStackEntry(val showProfile: Boolean) : BackStack.Entry(), KParcelable {
		constructor(parcel: Parcel) : this(ParcelCompat.readBoolean(parcel))

		override fun headFragmentClass(activity: MainActivity): Class<out BaseFragment> {
			// The landscape branches are tested first, so later branches only see non-landscape
			// layouts; any non-landscape case without a profile falls through to
			// NotLoggedInHeadFragment.
			return when {
				activity.resources.isMobileLandscape && showProfile -> ProfileLandscapeHeadFragment::class.java

				activity.resources.isMobileLandscape && !showProfile -> AuthenticationFragment.HeadFragment::class.java

				activity.resources.isSmallScreen && showProfile -> LoggedInNarrowHeadFragment::class.java

				!activity.resources.isSmallScreen && showProfile -> LoggedInHeadFragment::class.java

				else -> NotLoggedInHeadFragment::class.java
			}
		}

		/**
		 * The result ignores showProfile, availableHeight and bottomInset; only the screen size
		 * chooses between the narrow and wide heights.
		 */
		override fun headHeight(mainActivity: MainActivity, availableHeight: Int, topInset: Int, bottomInset: Int): Int {
			// Head height is the head's own height plus the top inset.
			return (if (mainActivity.resources.isSmallScreen) {
				HeadFragments.narrowHeight.roundToInt()
			} else {
				HeadFragments.wideHeight.roundToInt()
			}) + topInset
		}

		override fun headWidth(mainActivity: MainActivity, availableWidth: Int, startInset: Int, endInset: Int): Int {
			return if (showProfile) {
				ProfileLandscapeHeadFragment.headWidth(availableWidth, startInset, endInset)
			} else {
				super.headWidth(mainActivity, availableWidth, startInset, endInset)
			}
		}

		/**
		 * Without a profile the panel starts at the window's left edge.
		 */
		override fun panelLeftMargin(mainActivity: MainActivity, windowWidth: Int, leftInset: Int, rightInset: Int): Int {
			return if (showProfile) {
				ProfileLandscapeHeadFragment.panelLeftMargin(windowWidth, leftInset, rightInset)
			} else {
				0
			}
		}

		/**
		 * In mobile landscape the gradient is shown only without a profile; in every other layout
		 * it is always shown.
		 */
		override fun shouldHeadShowBlueGradient(activity: MainActivity): Boolean {
			return if (activity.resources.isMobileLandscape) {
				!showProfile
			} else {
				true
			}
		}

		/**
		 * Icon rain appears only in mobile landscape without a profile.
		 */
		override fun shouldHeadShowIconRain(activity: MainActivity): Boolean {
			return if (activity.resources.isMobileLandscape) {
				!showProfile
			} else {
				false
			}
		}

		override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> {
			return if (activity.resources.isMobileLandscape) {
				if (showProfile) LandscapeBackNavigationFragment::class.java else LandscapeBackNavigationDarkFragment::class.java
			} else {
				BackNavigationFragment::class.java
			}
		}

		override val slideOnEnter: Boolean = true

		override val bodyFragmentClass: Class<out BaseFragment> = FaqFragment::class.java

		override fun newBodyFragment(mainActivity: MainActivity): BaseFragment {
			// onViewCreated reads this prefix to choose which localization keys become FAQ items.
			return super.newBodyFragment(mainActivity).addArgument(FAQ_ITEM_PREFIX, "faq_topics_v2")
		}

		companion object {
			/**
			 * Used by the platform to rebuild entries from a parcel through the Parcel
			 * constructor.
			 */
			@JvmField
			val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
				override fun createFromParcel(source: Parcel): BackStackEntry {
					return BackStackEntry(source)
				}

				override fun newArray(size: Int): Array<BackStackEntry?> {
					return arrayOfNulls(size)
				}
			}
		}

		override fun writeToParcel(dest: Parcel, flags: Int) {
			ParcelCompat.writeBoolean(dest, showProfile)
		}
	}

	override val toolbarBackgroundFadeInScrollDistance: Float = 20.dp

	override val toolbarBackgrounds: List<View>
		get() = listOf<View>(
			requireView().findViewById(R.id.toolbar_background),
			requireView().findViewById(R.id.toolbar_shadow)
		)

	override val toolbar: View?
		get() = requireView().findViewById<RelativeLayout>(R.id.toolbar_wrapper)

	override val nestedScrollView: NestedScrollView
		get() = requireView().findViewById(R.id.faqScrollView)

	/**
	 * @param title Localization key for the title of FAQ item.
	 * @param description Localization key for the description of FAQ item.
	 * @param addDivider Whether to show the separator of the item's row.
	 * @param onLinkClick If not null, the description is shown with a clickable link that calls it.
	 */
	private fun addFaqItem(title: String, description: String, addDivider: Boolean, onLinkClick: (() -> Unit)? = null) {
		// The container is passed only so the row gets matching layout params; attachToRoot is
		// false because the row is added explicitly below.
		val row = LayoutInflater.from(context).inflate(
			R.layout.fragment_faq_item,
			requireView().findViewById(R.id.faq_content),
			false
		)

		requireView().findViewById<LinearLayout>(R.id.faq_content).addView(row)

		// Only the first item hides its separator, so lines appear between rows but not above the
		// first.
		row.findViewById<View>(R.id.rowSeparator).visibility = if (addDivider) {
			View.VISIBLE
		} else {
			View.GONE
		}

		row.findViewById<TextView>(R.id.titleTextView).setTextKey(title)

		// With a callback, the description gets a CallbackSpan and LinkMovementMethod so that taps
		// on the span reach onLinkClick.
		if (onLinkClick != null) {
			row.findViewById<TextView>(R.id.descriptionTextView).movementMethod = LinkMovementMethod.getInstance()
			row.findViewById<TextView>(R.id.descriptionTextView).linksClickable = true
			row.findViewById<TextView>(R.id.descriptionTextView).setTextKeyLinkSpanned(description, CallbackSpan(onLinkClick), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		} else {
			row.findViewById<TextView>(R.id.descriptionTextView).setTextKey(description)
		}

		row.findViewById<LinearLayout>(R.id.titleRow).setOnClickListener {
			row.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer).toggle()
		}
		// The listener runs as the container animates, with progress going from collapsed to
		// expanded.
		row.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer).setOnStateChangeListener { progress, state ->
			val direction = if (ViewCompat.getLayoutDirection(row) == ViewCompat.LAYOUT_DIRECTION_RTL) {
				-1F
			} else {
				1F
			}

			// For example, progress 0 gives 90°; fully expanded gives -90° left-to-right and 270°
			// right-to-left.
			row.findViewById<ImageView>(R.id.titleArrow).rotation = 90F - 180F * progress * direction

			// Scrolling happens only while expanding, and passing progress as the fraction makes
			// the scroll follow the animation.
			if (state == ExpandableFrameLayout.State.EXPANDING) {
				val nestedScrollView = requireView().findViewById<NestedScrollView>(R.id.faqScrollView)
				val frame = requireView().findViewById<FrameLayout>(R.id.faqContainer)

				nestedScrollView?.scrollToShow(row, bottomPadding = frame.paddingBottom, scrollDownFraction = progress)
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_faq, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<SubPageTabLayout>(R.id.toolbar_tabs).initSingleSubPageTabButton("faq_topics_heading")

		val faqItemPrefix = arguments?.getString(FAQ_ITEM_PREFIX) ?: ""

		// Items come from localization keys "<prefix>_item_heading_<n>" that have a matching
		// "<prefix>_item_description_<n>", with an optional "<prefix>_item_link_<n>".
		val allKeys = SupercellId.sharedServices.localAssets.allLocalizationKeys()
		// Builds (id, heading key, description key) triples; headings without a matching
		// description are dropped.
		val localizationKeys = allKeys
			.mapNotNull lit@{ key ->
				if (key.startsWith(faqItemPrefix + "_item_heading_")) {
					val idString = key.substringAfter(faqItemPrefix + "_item_heading_")
					// The suffix must parse as an Int; any other suffix makes toInt throw.
					val id = idString.toInt()

					val headingKey = key
					// The key is rebuilt from the parsed id, so heading suffix "07" looks up
					// description suffix "7".
					val descriptionKey = faqItemPrefix + "_item_description_" + id

					if (allKeys.contains(descriptionKey)) {
						return@lit Triple(id, headingKey, descriptionKey)
					}
				}

				null
			}
			.sortedBy(Triple<Int, String, String>::first)

		for ((index, triple) in localizationKeys.withIndex()) {
			val (id, headingKey, descriptionKey) = triple

			// The link key is optional; a null value leaves the description as plain text.
			val url = SupercellId.sharedServices.localAssets.instantString(faqItemPrefix + "_item_link_" + id)
			val onLinkClick: (() -> Unit)? = if (url != null) {
				{
					getMainActivity()?.openUrl(uriString = url)
				}
			} else {
				null
			}

			// The position in the sorted list, not the id, decides the divider.
			addFaqItem(headingKey, descriptionKey, addDivider = index != 0, onLinkClick = onLinkClick)
		}
	}
}
