/*
 * Receives the localized game name and writes it into the toolbar title and the single sub-page
 * tab, both under the same text key. A null name goes to the title as null but to the tab as an
 * empty string. Nothing happens if the fragment has already been collected.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.initSingleSubPageTabButton
import com.sellerex.id.view.SubPageTabLayout
import java.lang.ref.WeakReference

internal class TitleUpdater(private val fragmentRef: WeakReference<IngameFriendsFragment>) :
    (String?) -> Unit {
    override fun invoke(shortName: String?) {
        val fragment = fragmentRef.get() ?: return
        fragment.view!!.findViewById<TextView>(R.id.toolbar_title)
            ?.setTextKey("account_invite_friends_ingame_title", "game" to shortName)
        fragment.view!!.findViewById<SubPageTabLayout>(R.id.toolbar_tabs)
            .initSingleSubPageTabButton("account_invite_friends_ingame_title", "game" to shortName.orEmpty())
    }
}
