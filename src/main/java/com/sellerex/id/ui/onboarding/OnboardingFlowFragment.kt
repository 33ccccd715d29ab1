/*
 * Runs the onboarding pages in a pager. It takes its profile, the entries to return to, and the
 * skip and invite flags from the back-stack entry it was opened with. Pages read the profile's
 * avatar and initial name through this fragment. Stepping past the final page replaces the whole
 * back stack. The entry is parcelable so it can be saved and restored along with the back stack.
 */
package com.sellerex.id.ui.onboarding

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import kotlinx.coroutines.Deferred
import com.sellerex.id.util.ofSuccess
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.RemoteConfigurationKey

class OnboardingFlowFragment : FlowFragment() {
    /**
     * The invite-friends page is included only when the entry asks for it, so the page count is
     * three or four. The picture page offers a photo upload only where the remote configuration
     * allows uploads; otherwise it is the avatar-only page.
     */
    override val fragments: Array<() -> FlowPageFragment> by lazy {
        listOfNotNull<() -> FlowPageFragment>(
                ::OnboardingIntroPageFragment,
                ::OnboardingNicknamePageFragment,
                if (SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.ALLOW_UPLOADING_PROFILE_IMAGES))
                    ::OnboardingProfileImagePageFragment else ::OnboardingAvatarPageFragment,
                if (showInviteFriends == true) ::OnboardingInviteFriendsPageFragment else null)
                .toTypedArray()
    }

    /**
     * Each of these getters reads the current back-stack entry on every access and yields null
     * when there is none.
     */
    private val backStackEntries: List<BackStack.Entry>?
        get() = (backStackEntry() as BackStackEntry?)?.backStackEntries

    private val profile: IdProfile?
        get() = (backStackEntry() as BackStackEntry?)?.profile

    private val skipOnboardingIntro: Boolean?
        get() = (backStackEntry() as BackStackEntry?)?.skipIntro

    private val showInviteFriends: Boolean?
        get() = (backStackEntry() as BackStackEntry?)?.showInviteFriends

    val avatar: String?
        get() = profile?.avatarImage

    /**
     * Built once when the fragment is created. An existing non-empty profile name is wrapped as an
     * already finished result; otherwise the validated game-account nickname from shared services
     * is used.
     */
    val initialName: Deferred<String> = profile?.name?.takeIf { it.isNotEmpty() }?.let { ofSuccess(it) }
            ?: SupercellId.sharedServices.validatedGameAccountNickname

    /**
     * On the last page, for example index 3 when four pages exist, the stored entries replace the
     * back stack, or a single profile entry does when there are none. Earlier pages advance
     * normally.
     */
    override fun moveToNext() {
        if (view!!.findViewById<FlowPager>(R.id.flowPager).currentItem == fragments.size - 1) {
            mainActivity?.resetTo(*backStackEntries?.toTypedArray()
                    ?: arrayOf(ProfileFragment.BackStackEntry()))
        } else {
            super.moveToNext()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A saved name wins over the skip flag. A profile with a name starts at index 2, the
        // picture page, which skips the intro and nickname pages. Otherwise the skip flag starts
        // at index 1, the nickname page.
        when {
            !profile?.name.isNullOrEmpty() -> view!!.findViewById<FlowPager>(R.id.flowPager).currentItem = 2
            skipOnboardingIntro == true -> view!!.findViewById<FlowPager>(R.id.flowPager).currentItem = 1
        }
    }

    data class BackStackEntry(
        val profile: IdProfile,
        val backStackEntries: List<BackStack.Entry>,
        val skipIntro: Boolean,
        val showInviteFriends: Boolean
    ) : FlowFragment.BackStackEntry(), KParcelable {
        override val slideOnEnter = false

        override val bodyFragmentClass
            get() = OnboardingFlowFragment::class.java

        /**
         * Head labels for the nickname and avatar areas, plus the add-friends area only when
         * invite friends is shown.
         */
        override fun newHeadFragment(mainActivity: MainActivity): BaseFragment =
                FlowFragment.HeadFragment.newInstance(
                        "onboarding_top_area_nickname",
                        "onboarding_top_area_avatar",
                        if (showInviteFriends) "onboarding_top_area_add_friends" else null,
                        false)

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true

        /**
         * Fields are read in the order writeToParcel writes them: profile, entry list, then the
         * two flags as bytes, where any nonzero byte means true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable<IdProfile>(IdProfile::class.java.classLoader)!!,
                ArrayList<BackStack.Entry>().apply {
                    parcel.readList(this, BackStack.Entry::class.java.classLoader)
                },
                parcel.readByte() != 0.toByte(),
                parcel.readByte() != 0.toByte())

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(profile, flags)
            dest.writeList(backStackEntries)
            dest.writeByte(if (skipIntro) 1 else 0)
            dest.writeByte(if (showInviteFriends) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)
                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }
}
