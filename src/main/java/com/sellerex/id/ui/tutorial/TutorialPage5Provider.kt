package com.sellerex.id.ui.tutorial

/**
 * Each call builds a new `TutorialContentPageFragment` for the fifth text page from fixed string
 * arguments.
 */
internal object TutorialPage5Provider: () -> TutorialPageFragment {
    override fun invoke(): TutorialContentPageFragment {
        return TutorialContentPageFragment.newInstance(
            "tutorial_5.png",
            "tutorial_title_page_4",
            "tutorial_content_page_4",
            "tutorial_action_btn_page_4",
            "tutorial_5"
        )
    }
}
