/*
 * Inflates layoutResId, which subclasses replace with other head layouts, and fills the avatar and
 * the name from the shared profile store. The profile callback is held in a single field, so the
 * same object subscribed in onViewCreated is unsubscribed in onDestroyView. The callback looks the
 * views up again on every call and does nothing once the view is gone.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.profileimageeditor.ProfileImageEditorFragment
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.view.MyAvatarView

/**
 * The head of the logged-in screens in portrait (settings, messages, FAQ, donate, invite friends):
 * the player's avatar and name. The avatar opens the profile image editor.
 */
open class LoggedInHeadFragment : BaseFragment() {
    @get:LayoutRes
    protected open val layoutResId: Int = R.layout.fragment_head_logged_in

    private val onProfileChange: (ProfileData?) -> Unit = { data ->
        val profile = data?.profile
        view?.findViewById<MyAvatarView>(R.id.head_profile_image)?.setProfileImage(profile?.image)
        // Falls back from the profile name to the shared email, then to the account tag.
        view?.findViewById<TextView>(R.id.head_profile_name)?.text =
            profile?.name ?: SupercellId.sharedServices.email ?: profile?.account?.tag
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the editor onto the main activity's stack; when getMainActivity returns null, the
        // tap does nothing.
        view.findViewById<View>(R.id.head_profile_image)?.setOnClickListener {
            getMainActivity()?.push(ProfileImageEditorFragment.BackStackEntry())
        }

        SupercellId.sharedServices.profile.onNextUi(onProfileChange)
    }

    override fun onDestroyView() {
        SupercellId.sharedServices.profile.unsubscribeOnNext(onProfileChange)
        super.onDestroyView()
    }
}
