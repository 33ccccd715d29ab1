/*
 * Each call builds a new tutorial content page, pairing the tutorial_2.png image with the page_1
 * keys and the tutorial_2 identifier.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialContentPageSupplier2 : () -> TutorialPageFragment {
    override fun invoke(): TutorialPageFragment = TutorialContentPageFragment.newInstance(
            "tutorial_2.png",
            "tutorial_title_page_1",
            "tutorial_content_page_1",
        "tutorial_action_btn_page_1",
            "tutorial_2"
    )
}
