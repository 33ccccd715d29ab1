/*
 * Presents a searchable list of dialing regions in a dialog and reports the tapped region's code
 * to the RegionListener that onAttach takes from the parent fragment or the host. Callers build it
 * through newInstance, whose bundle carries the current and selected region codes plus the width
 * and height that onActivityCreated applies. In mobile landscape it is a plain dialog whose dimmer
 * fades in and whose container slides in from the trailing edge; otherwise it is an expanded
 * bottom sheet. RegionListAdapter builds the grouped rows once, lazily, and derives the visible
 * rows from searchQuery on each lookup. The sticky header reads group titles through getIndex, and
 * the fast scroller is attached to the same list.
 */
package com.sellerex.id.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R as MaterialR
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.audio.AudioPlayer
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.ui.RegionListDialogFragment.RegionListItem.CurrentRegionHeaderItem
import com.sellerex.id.ui.RegionListDialogFragment.RegionListItem.CurrentRegionItem
import com.sellerex.id.ui.RegionListDialogFragment.RegionListItem.RegionHeaderItem
import com.sellerex.id.ui.RegionListDialogFragment.RegionListItem.RegionItem
import com.sellerex.id.util.Region
import com.google.i18n.phonenumbers.PhoneNumberUtil as PhoneNumberKit
import java.text.Collator
import java.util.Locale
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.PhoneNumberUtil
import com.sellerex.id.util.appendText
import com.sellerex.id.util.dp
import com.sellerex.id.view.IndexedAdapter
import kotlinx.android.synthetic.main.fragment_region_list_dialog.view.*
import kotlin.math.min
import kotlin.math.roundToInt

class RegionListDialogFragment : AppCompatDialogFragment() {

    /**
     * Callback through which the chosen region code leaves the dialog.
     */
    interface RegionListener {
        fun onRegionSelected(region: String)
    }

    /**
     * Set in onAttach and cleared in onDetach, so a row tapped after detaching reports to no one.
     */
    var listener: RegionListener? = null

    /**
     * Returns null instead of throwing when the list holds some other adapter.
     */
    private fun getRegionAdapter() = requireView().list.adapter as? RegionListAdapter

    // hides the soft keyboard from the fragment's view
    private fun hideKeyboard() {
        // Returns early when there is no view yet or it is already destroyed, so it is harmless
        // from late callbacks.
        val v = view ?: return
        val context = v.context ?: return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment takes priority over the host activity; if the chosen one does not
        // implement RegionListener, the cast throws ClassCastException and attaching fails.
        listener = (parentFragment ?: context) as RegionListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The landscape layout draws its own dimmer and sliding container, so it uses a plain
        // themed Dialog instead of a bottom sheet.
        if (resources.isMobileLandscape()) {
            setStyle(STYLE_NO_TITLE, R.style.SupercellIdTheme)
            return object : Dialog(requireContext(), theme) {
                // Back plays the cancel sound and runs the animated dismissal instead of closing
                // at once.
                override fun onBackPressed() {
                    SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.CANCEL_BUTTON_01)
                    dismissWithAnimation()
                }
            }
        }

        setStyle(STYLE_NO_TITLE, R.style.SupercellIdBottomSheetDialogTheme)
        return BottomSheetDialog(requireContext(), theme).apply {
            // The sheet's behavior can only be reached after the dialog is shown, because the
            // design_bottom_sheet view exists only then.
            setOnShowListener {
                val sheet = findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)
                if (sheet != null) {
                    BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
                    // With skipCollapsed, dragging down hides the sheet rather than stopping at
                    // the collapsed height.
                    BottomSheetBehavior.from(sheet).skipCollapsed = true
                    BottomSheetBehavior.from(sheet).isHideable = true
                }
            }
        }
    }


    @SuppressLint("RtlHardcoded")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        dialog.also { dialog ->
            // bottom sheet mode
            if (dialog is BottomSheetDialog) {
                arguments?.let {
                    // Bundle.getInt returns 0 for a missing key, so without newInstance arguments
                    // the root height becomes 0.
                    val height = it.getInt(HEIGHT)
                    view?.layoutParams?.height = height
                }
                // Turning off fitsSystemWindows on these containers keeps the sheet from being
                // inset by the status and navigation bars.
                dialog.findViewById<FrameLayout>(MaterialR.id.container)?.fitsSystemWindows = false
                dialog.findViewById<CoordinatorLayout>(MaterialR.id.coordinator)?.fitsSystemWindows = false

                // On tablets the sheet is given the caller's width and pinned to the top-right
                // instead of spanning the bottom.
                if (resources.isSortOfATablet()) {
                    dialog.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)?.let { sheet ->
                        arguments?.let {
                            val width = it.getInt(WIDTH)
                            sheet.layoutParams?.width = width
                        }

                        sheet.layoutParams.let {
                            if (it is CoordinatorLayout.LayoutParams) {
                                // Gravity.RIGHT rather than END is used on purpose, hence the
                                // RtlHardcoded suppression on the method.
                                it.gravity = Gravity.RIGHT or Gravity.TOP
                            }
                        }
                    }
                }

            } else {// fades in the dimmer and slides in the container
                // The requested width is capped by the dimen, e.g. width 1200 with a max of 800
                // gives 800.
                arguments?.let {
                    val width = it.getInt(WIDTH)
                    val maxWidth = resources.getDimensionPixelSize(R.dimen.region_code_dialog_max_width)
                    requireView().container?.layoutParams?.width = min(width, maxWidth)
                }

                requireView().dimmer?.let { v ->
                    v.afterLaidOut {
                        // The callback can run after the fragment has left its host, so it stops
                        // rather than animating a detached view.
                        if (!isAdded) return@afterLaidOut
                        v.animate()
                                .setDuration(300)
                                .setInterpolator(bezierEaseOut)
                                .alpha(1f)
                                .start()
                    }
                }
                requireView().container?.let { v ->
                    v.afterLaidOut {
                        if (!isAdded) return@afterLaidOut
                        val rtl = ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL

                        // Positive translation moves the container off the right edge in LTR and
                        // negative off the left in RTL, so it always enters from the trailing
                        // side.
                        v.translationX = if (rtl) -v.width.toFloat() else v.width.toFloat()
                        v.alpha = 1f

                        v.animate()
                                .setDuration(300)
                                .setInterpolator(bezierEaseOut)
                                .translationX(0f)
                                .start()
                    }
                }

            }
        }

        // Clearing the translucent-status flag keeps the dialog window from drawing under a
        // translucent status bar.
        dialog?.window?.let { window ->
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity?.let { activity ->
                if (activity.isFullscreen()) {
                    // When the host is fullscreen the dialog stays fullscreen too, and
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the
                    // windows behind it.
                    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * System cancels such as a tap outside the sheet or a swipe-away get the same cancel sound as
     * the dimmer and back button.
     */
    override fun onCancel(dialog: DialogInterface) {
        SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.CANCEL_BUTTON_01)
        super.onCancel(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_region_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // close when tapping the dimmer
        requireView().dimmer?.setOnClickListener {
            SupercellId.sharedServices.audioPlayer.playAudioEffect(AudioPlayer.Effect.CANCEL_BUTTON_01)
            dismissWithAnimation()
        }
        requireView().dimmer?.isSoundEffectsEnabled = false

        // closes the keyboard on any touch
        requireView().touchInterceptor.setTouchInterceptor { _, _ ->
            hideKeyboard()
            false
        }

        requireView().list.setHasFixedSize(true)
        val focusRegion = arguments?.getString(CURRENT_REGION)
        // A missing selected region falls back to "us", which decides where the check mark shows.
        val selectedRegion = arguments?.getString(SELECTED_REGION) ?: "us"
        val adapter = RegionListAdapter(focusRegion, selectedRegion)
        requireView().list.layoutManager = LinearLayoutManager(context)
        requireView().list.adapter = adapter

        // The fast scroller drives the same list and reads its labels through the adapter's
        // getIndex.
        requireView().fastscroll.recyclerView = requireView().list

        setupStickyHeader(adapter)

        val magnifyingGlass = context?.let { PathDrawable.newMagnifyingGlass(it) }
        // Compound drawables drawn with setCompoundDrawables* need bounds, so the icon is given a
        // 16dp square first.
        magnifyingGlass?.setBounds(Rect(0, 0,16.dp.roundToInt(), 16.dp.roundToInt()))
        // sets the search icon once the field has been laid out
        requireView().searchField.afterLaidOut {
            // The relative setter puts the icon on the start side, so it flips to the right in RTL
            // layouts.
            TextViewCompat.setCompoundDrawablesRelative(requireView().searchField, magnifyingGlass, null, null, null)
        }

        requireView().searchField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString()

                // Each edit swaps the query and rebinds the whole list, since the filtered rows
                // are recomputed from searchQuery on every adapter call.
                getRegionAdapter()?.let { adapter ->
                    adapter.searchQuery = query
                    adapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // closes the keyboard when the searchbar is out of focus
        requireView().searchField.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                hideKeyboard()
            }
        }
    }


    private fun setupStickyHeader(adapter: RegionListAdapter) {
        val headerTitle = requireView().findViewById<View>(R.id.region_header_title_sticky) as TextView
        // Remembers the last first-visible position so the title is only recomputed when the top
        // row changes.
        var lastPosition = -1
        requireView().list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val position = layoutManager.findFirstVisibleItemPosition()
                if (position == RecyclerView.NO_POSITION || position == lastPosition) return
                lastPosition = position
                // getIndex returns null for the current-region rows, and TextView shows null as
                // empty text, so the sticky title is blank while they are on top.
                headerTitle.text = adapter.getIndex(position)
            }
        })
    }

    /**
     * Dimmer fade and container slide both run for 150 ms; the dialog is dismissed only when the
     * fade ends, so both finish on screen first.
     */
    fun dismissWithAnimation() {
        requireView().dimmer?.animate()
                ?.setDuration(150)
                ?.setInterpolator(bezierEaseOut)
                ?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Allowing state loss lets the dismissal go through even if the animation
                        // ends after the host has saved its state.
                        dismissAllowingStateLoss()
                    }
                })?.start() ?: super.dismiss()

        requireView().container?.let { v ->
            v.afterLaidOut {
                if (!isAdded) return@afterLaidOut
                val rtl = ViewCompat.getLayoutDirection(v) == ViewCompat.LAYOUT_DIRECTION_RTL

                v.animate()
                        .setDuration(150)
                        .setInterpolator(bezierEaseOut)
                        .translationX(if (rtl) -v.width.toFloat() else v.width.toFloat())
                        .start()
            }
        }
    }

    /**
     * Every supported SMS region, named in the SDK's language and grouped under the initial of its
     * name; groups and rows in alphabetical order.
     */
    private fun defaultGroups(): List<Pair<RegionListItem?, List<RegionListItem>>> {
        // The configured locale drives both the displayed country names and the sort order, so
        // names and order always match.
        val locale = SupercellId.sharedServices.configuration.locale
        // A locale-aware collator sorts accented or non-Latin names by that language's rules
        // instead of raw code points.
        val collator = Collator.getInstance(locale)
        return PhoneNumberUtil.getRegions()
                .map { code -> Region(Locale("", code).getDisplayCountry(locale), code, PhoneNumberKit.getInstance().getCountryCodeForRegion(code)) }
                .sortedWith(compareBy(collator) { it.name })
                .groupBy { it.index }
                .map { (index, regions) -> RegionHeaderItem(index) to regions.map { RegionItem(it) } }
    }

    /**
     * The adapter's default groups, led by the current region (when it is a supported one) in a
     * group of its own.
     */
    private fun regionGroupsFor(currentRegion: String?, adapter: RegionListAdapter): List<Pair<RegionListItem?, List<RegionListItem>>> {
        // The cast holds because defaultGroups puts only RegionItem rows in its groups; the match
        // ignores case, and a null or unknown code matches nothing.
        val current = adapter.defaultRegionGroups
                .flatMap { it.second }
                .map { (it as RegionItem).region }
                .firstOrNull { it.code.equals(currentRegion, ignoreCase = true) }
                ?: return adapter.defaultRegionGroups
        // E.g. a current code "de" matching region DE gives a header titled with that region's
        // index, one CurrentRegionItem row, and then every default group, so the region appears
        // twice.
        return listOf(CurrentRegionHeaderItem(current.index) to listOf(CurrentRegionItem(current))) + adapter.defaultRegionGroups
    }

    inner class RegionListAdapter(currentRegion: String?, val selectedCode: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IndexedAdapter {
        /**
         * Built on first use and kept for the adapter's life, so the locale is read only once.
         */
        internal val defaultRegionGroups by lazy { defaultGroups() }
        /**
         * Passes the adapter itself because the current-region group is derived from
         * defaultRegionGroups.
         */
        private val regionGroups by lazy { regionGroupsFor(currentRegion, this) }

        var searchQuery = ""

        /**
         * A fresh list is rebuilt on every call, which is what lets a new searchQuery take effect
         * after notifyDataSetChanged.
         */
        fun filteredItems(): ArrayList<RegionListItem> {
            val result = ArrayList<RegionListItem>()

            if (searchQuery.isEmpty()) {
                for (group in regionGroups) {
                    // listOfNotNull drops a missing header, since group headers are nullable in
                    // the group type.
                    result.addAll(listOfNotNull(group.first) + group.second)
                }
            } else {
                for (group in regionGroups) {
                    // While searching, the current-region group is skipped so that region is not
                    // listed twice, and no headers are added, giving a flat list of matching rows.
                    if (group.first is CurrentRegionHeaderItem) continue

                    val filteredGroup = group.second.filter {
                        val item = it as RegionItem

                        // A row matches on name, code or "+dialing code", all case-insensitive;
                        // e.g. the query "+35" matches any region whose code starts with 35, such
                        // as 358 as "+358".
                        item.region.name.contains(searchQuery, ignoreCase = true) ||
                                item.region.code.contains(searchQuery, ignoreCase = true) ||
                                ("+${item.region.countryCode}").contains(searchQuery, ignoreCase = true)
                    }
                    if (filteredGroup.isNotEmpty()) {
                        result.addAll(filteredGroup)
                    }
                }
            }

            return result
        }

        fun getItem(position: Int) = filteredItems()[position]

        override fun getItemCount() = filteredItems().size
        /**
         * Current-region items subclass the plain header and row types, so they share the same two
         * view types and layouts.
         */
        override fun getItemViewType(position: Int) = when (getItem(position)) {
            is CurrentRegionHeaderItem -> VIEW_TYPE_HEADER
            is CurrentRegionItem -> VIEW_TYPE_NORMAL
            is RegionHeaderItem -> VIEW_TYPE_HEADER
            is RegionItem -> VIEW_TYPE_NORMAL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_HEADER -> {
                    val inflater = LayoutInflater.from(parent.context)
                    HeaderViewHolder(inflater, parent)
                }
                VIEW_TYPE_NORMAL -> {
                    val inflater = LayoutInflater.from(parent.context)
                    RegionViewHolder(inflater, parent)
                }
                else -> throw IllegalArgumentException("Unknown view type $viewType")
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                VIEW_TYPE_HEADER -> {
                    // This cast also accepts CurrentRegionHeaderItem because it subclasses
                    // RegionHeaderItem.
                    val header = getItem(position) as RegionHeaderItem
                    with(holder as HeaderViewHolder) {
                        titleText.text = header.title
                    }
                }
                VIEW_TYPE_NORMAL -> {
                    // This cast also accepts CurrentRegionItem because it subclasses RegionItem.
                    val item = getItem(position) as RegionItem

                    val holder = holder as RegionViewHolder
                    // Text and flag are only set while a context exists; the selected mark below
                    // is set either way.
                    context?.let { context ->
                        holder.nameText.text = SpannableStringBuilder()
                                .appendText(
                                        item.region.name,
                                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                .append("   ")
                                .appendText(
                                        "\u202A(${"+${item.region.countryCode}"})\u202C", // Add "\u202A" and "\u202C" to prevent bidirectional text issues
                                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray60)),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )

                        // The flag atlas arrives through a callback, so isAdded is checked before
                        // touching resources that need an attached fragment.
                        SupercellId.sharedServices.localAssets.getDrawable("regionFlags.png") { flags, _ ->
                            if (isAdded) {
                                // regionFlags.png is an atlas: the row shows its region's flag.
                                holder.flagIcon.setImageDrawable(DrawableUtil.getFlagDrawable(item.region.code, flags, resources))
                            }
                        }
                    }

                    // Only the row whose code equals selectedCode, ignoring case, shows the check
                    // mark.
                    val visibility = if (item.region.code.equals(selectedCode, ignoreCase = true)) {
                        View.VISIBLE
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                        View.INVISIBLE
                    }
                    holder.selectedIcon.visibility = visibility
                }
            }
        }

        /**
         * The current-region branches must come before the plain header and row branches, because
         * their types are subclasses and would otherwise match those and yield a title.
         */
        override fun getIndex(position: Int) = when (val item = getItem(position)) {
            is CurrentRegionHeaderItem -> null
            is CurrentRegionItem -> null
            is RegionHeaderItem -> item.title
            is RegionItem -> item.region.index
        }
    }

    /**
     * An inner class so that its click handler can reach the fragment's listener, adapter and
     * dismissal.
     */
    inner class RegionViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_region_list_dialog_item, parent, false)) {
        val nameText: TextView = itemView.findViewById(R.id.region_name_and_country_code)
        val selectedIcon: ImageView = itemView.findViewById(R.id.region_selected)
        val flagIcon: ImageView = itemView.findViewById(R.id.region_flag)

        init {
            itemView.setOnClickListener {
                // The position is read at click time, since the row may have moved or been removed
                // after binding.
                val adapterPosition = adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val item = getRegionAdapter()?.getItem(adapterPosition)
                    if (item is RegionItem) {
                        // Current-region rows are RegionItem too, so tapping them reports their
                        // code the same way.
                        listener?.onRegionSelected(item.region.code)
                    }
                }
                // Every tap closes the dialog, even when the position is stale and nothing is
                // reported.
                dismissWithAnimation()
            }
            // Turns off the system click sound on rows.
            itemView.isSoundEffectsEnabled = false
        }
    }

    class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_region_list_dialog_header, parent, false)) {
        val titleText: TextView = itemView.findViewById(R.id.region_header_title)
    }

    /**
     * Sealed, so the adapter's when expressions must cover all four classes and the compiler
     * checks that they do.
     */
    sealed class RegionListItem {
        open class RegionHeaderItem(val title: String) : RegionListItem()
        class CurrentRegionHeaderItem(title: String) : RegionHeaderItem(title)

        open class RegionItem(val region: Region) : RegionListItem()
        class CurrentRegionItem(region: Region) : RegionItem(region)
    }

    companion object {
        /**
         * View-type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_NORMAL = 1

        /**
         * Bundle keys written by newInstance and read back in onViewCreated and onActivityCreated.
         */
        const val CURRENT_REGION = "currentRegion"
        const val SELECTED_REGION = "selectedRegion"

        const val WIDTH = "width"
        const val HEIGHT = "height"

        /**
         * The current region may be null, in which case no current-region group is shown; width
         * and height are pixel sizes applied to the dialog's layout.
         */
        fun newInstance(currentRegion: String?, selectedRegion: String, width: Int, height: Int) = RegionListDialogFragment().apply {
            arguments = Bundle().apply {
                putString(CURRENT_REGION, currentRegion)
                putString(SELECTED_REGION, selectedRegion)
                putInt(WIDTH, width)
                putInt(HEIGHT, height)
            }
        }
    }
}
