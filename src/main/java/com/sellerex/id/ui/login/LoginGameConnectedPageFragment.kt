/*
 * Shows the game account that the login is connected to, with its icon, localized game name,
 * nickname and, when known, level progress. An OK button then moves the main activity into the
 * profile state. Values come from the parent flow's connected system first and fall back to the
 * shared configuration. Analytics records a click when OK is pressed and a view each time this
 * page's tab is selected.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey

internal class LoginGameConnectedPageFragment : LoginFlowPageFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_login_game_connected_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val configuration = SupercellId.sharedServices.configuration
        // The game value builds both the icon asset key and the level text key. For example, a
        // game "x" gives "AppIcon_x.png" and "player_level_info_x".
        val game = (system?.game ?: configuration.game)

        requireView().findViewById<ImageView>(R.id.systemImageView).setSrcKey("AppIcon_$game.png")
        requireView().findViewById<TextView>(R.id.systemNameLabel)
            .setTextKey(configuration.gameLocalizedNameKey)
        // A blank nickname hides the nickname label and also suppresses the level line below.
        val username = system?.username ?: configuration.gameAccountNickname
        requireView().findViewById<TextView>(R.id.systemNicknameLabel).also {
            it.text = username
            it.isVisible = username.isNotBlank()
        }
        val progress = system?.progress
        // The level label is shown only when there is both a nickname and progress. Otherwise its
        // text is cleared and it is hidden.
        if (username.isNotBlank() && progress != null) {
            requireView().findViewById<TextView>(R.id.systemLevelLabel).also {
                it.setTextKey(
                    "player_level_info_$game",
                    progress.withIndex().map { it.index.inc().toString() to it.value }.toMap()
                )
                it.isVisible = true
            }
        } else {
            requireView().findViewById<TextView>(R.id.systemLevelLabel).also {
                it.clearPendingTextKey()
                it.text = null
                it.isVisible = false
            }
        }
        requireView().findViewById<Button>(R.id.okButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackClick(
                viewName = analyticsViewName,
                labelName = "ok"
            )
            // If no main activity is found, the tap only records analytics and nothing else
            // happens.
            getMainActivity()?.let { mainActivity ->
                mainActivity.findViewById<Button>(R.id.okButton).isEnabled = false
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    companion object {
        const val analyticsViewName = "login_connected"
    }
}
