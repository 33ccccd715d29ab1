/*
 * Shows the final page of the login flow: the game's icon, localized name, nickname and level. On
 * OK it hands the activity to the profile state. Each value comes from the system stored by the
 * flow when present, otherwise from the shared configuration. A view event is tracked when the tab
 * is selected and a click event on OK, both under one analytics name.
 */
package com.sellerex.id.ui.youngplayer.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.clearPendingTextKey
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey

internal class YoungPlayerLoginGameConnectedPageFragment : YoungPlayerLoginFlowPageFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_young_player_login_game_connected_page, container, false)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val system = this.system
        // The configured game is used when no system is stored or its game is null.
        val systemGame =
                system?.game ?: SupercellId.sharedServices.configuration.game

        val systemImageView = requireView().findViewById<ImageView>(R.id.systemImageView)
        // The icon key is built from the game; a game "x" gives "AppIcon_x.png".
        systemImageView.setSrcKey("AppIcon_$systemGame.png")

        val systemNameLabel = requireView().findViewById<TextView>(R.id.systemNameLabel)
        systemNameLabel.setTextKey(SupercellId.sharedServices.configuration.gameLocalizedNameKey)

        val systemNickname =
                system?.username ?: SupercellId.sharedServices.configuration.gameAccountNickname

        val systemNicknameLabel = requireView().findViewById<TextView>(R.id.systemNicknameLabel)
        systemNicknameLabel.text = systemNickname
        // The label is hidden when the nickname is null, empty or only whitespace.
        systemNicknameLabel.visibility =
                if (systemNickname.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

        val systemProgress = system?.progress

        val systemLevelLabel = requireView().findViewById<TextView>(R.id.systemLevelLabel)
        // The level appears only with both a nickname and a progress list; otherwise the pending
        // key and the text are both cleared before the label is hidden.
        if (systemNickname.isNullOrBlank() || systemProgress == null) {
            systemLevelLabel.clearPendingTextKey()
            systemLevelLabel.text = null
            systemLevelLabel.visibility = View.GONE
        } else {
            val systemLevelLabelText =
                    systemProgress.mapIndexed { index, s -> (index + 1).toString() to s }.toMap()
            // The template key depends on the game; game "x" uses "player_level_info_x".
            systemLevelLabel.setTextKey("player_level_info_$systemGame", systemLevelLabelText)
            systemLevelLabel.visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.okButton).setOnClickListener {
            // If no main activity is found, the tap does nothing.
            getMainActivity()?.let { mainActivity ->
                mainActivity.findViewById<Button>(R.id.okButton).isEnabled = false
                SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "ok")
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    companion object {
        /**
         * This name is used both for the view event and for the "ok" click event.
         */
        const val analyticsViewName = "yp_login_connected"
    }
}
