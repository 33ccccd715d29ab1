/*
 * Shows the game account now linked to the user: game icon and name, nickname and level, taken
 * from the validation result where present and otherwise from the app configuration. Its button
 * moves the app into the profile state.
 */
package com.sellerex.id.ui.tokenlogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey

import kotlinx.android.synthetic.main.fragment_login_game_connected_page.*

class TokenLoginGameConnectedPageFragment : TokenLoginFlowPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_login_game_connected_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button disabled here is the main activity's okButton, not this page's, and it is
        // disabled before the profile state is entered.
        okButton.setOnClickListener {
            getMainActivity(this)?.let { mainActivity ->
                mainActivity.okButton.isEnabled = false
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    override fun onTabWillBecomeSelected() {
        // The connected system's values are used when the parent has them, otherwise the
        // configured game and nickname. The game string selects both the icon key and the level
        // text key.
        val game = system?.game ?: SupercellId.sharedServices.configuration.game

        systemImageView.setSrcKey("AppIcon_$game.png")
        systemNameLabel.setTextKey(SupercellId.sharedServices.configuration.gameLocalizedNameKey)
        val username = system?.username ?: SupercellId.sharedServices.configuration.gameAccountNickname
        systemNicknameLabel.text = username
        systemNicknameLabel.isGone = username.isBlank()

        val progress = system?.progress

        if (!username.isBlank() && progress != null) {
            // Progress entries become numbered arguments starting at 1, e.g. ["12", "3400"] gives
            // {"1": "12", "2": "3400"} for the localized level text.
            val progressMap = progress.mapIndexed { index, s ->
                Pair((index+1).toString(), s)
            }.toMap()

            systemLevelLabel.setTextKey("player_level_info_$game", progressMap)
            systemLevelLabel.isVisible = true
        } else {
            // The level shows only with a non-blank nickname and non-null progress; otherwise the
            // label's keyed text is cleared, its text emptied and the label hidden.
            systemLevelLabel.clearPendingTextKey()
            systemLevelLabel.text = null
            systemLevelLabel.isGone = true
        }

    }
}
