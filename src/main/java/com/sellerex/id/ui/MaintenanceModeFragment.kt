/*
 * Supplies the maintenance screen: a body whose single button dismisses, a matching head fragment,
 * and a back-stack entry that ties them together. The entry names which body, head and navigation
 * fragments to show and sizes the head from the available height. It carries no state, so
 * restoring it from a parcel gives an equivalent entry.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.dp
import kotlin.math.roundToInt

internal class MaintenanceModeFragment: BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_maintenance_mode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<ImageButton>(R.id.toolbar_back_button)?.apply {
            // The back button is hidden unless more than one entry is on the back stack; with no
            // main activity the size counts as 0, so the button stays hidden.
            val enabled = (getMainActivity(this@MaintenanceModeFragment)?.backStackSize ?: 0) > 1
            if (!enabled) {
                visibility = View.GONE
            } else {
                // The main activity is looked up again at click time rather than captured here.
                setOnClickListener { getMainActivity(this@MaintenanceModeFragment)?.backAction() }
            }
        }
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<Button>(R.id.button).apply {
            setOnClickListener { SupercellId.dismiss() }
        }
    }

    class HeadFragment: BaseFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            return inflater.inflate(R.layout.fragment_maintenance_mode_head, container, false)
        }
    } // class HeadFragment

    internal class BackStackEntry: BackStack.Entry() {
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel) = BackStackEntry()
            override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
        }

        override fun describeContents() = 0
        /**
         * Nothing is written because the entry holds no state, and createFromParcel ignores the
         * parcel to match.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { }

        override val bodyFragmentClass: Class<out BaseFragment> = MaintenanceModeFragment::class.java
        override val slideOnEnter: Boolean = false

        override fun headHeight(mainActivity: MainActivity, safeHeight: Int, top: Int, bottom: Int): Int {
            // The head gets the height left after top, bottom and 410.dp for the body, clamped
            // between 70.dp and a third of the scrollable height. For example, a scrollable height
            // of 1800 with 410.dp taken as 1000 gives 800, which is capped to 600, and then top is
            // added.
            val scrollableHeight = (safeHeight - top - bottom).toFloat()
            var height = scrollableHeight - 410.dp
            val minHeight = 70.dp
            val maxHeight = scrollableHeight / 3.0f
            if (height < minHeight) {
                height = minHeight
            } else if (height > maxHeight) {
                height = maxHeight
            }
            return height.roundToInt() + top
        }

        override fun shouldHeadShowIconRain(mainActivity: MainActivity): Boolean {
            return true
        }

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return HeadFragment::class.java
        }

        override fun navigationFragmentClass(activity: MainActivity): Class<out NavigationBaseFragment> =
            if(activity.resources.isMobilePortrait) {
                NavigationFragment::class.java
            } else {
                BackNavigationFragment::class.java
            }
    }
}
