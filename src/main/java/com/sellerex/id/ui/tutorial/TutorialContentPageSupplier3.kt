/*
 * Each call builds a new tutorial content page, pairing the tutorial_3.png image with the page_2
 * keys and the tutorial_3 identifier.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialContentPageSupplier3 : () -> TutorialPageFragment {
    override fun invoke(): TutorialPageFragment = TutorialContentPageFragment.newInstance(
            "tutorial_3.png",
            "tutorial_title_page_2",
            "tutorial_content_page_2",
        "tutorial_action_btn_page_2",
            "tutorial_3"
    )
}
