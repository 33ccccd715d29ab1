package com.sellerex.id.ui.tutorial

/**
 * Each call builds a new `TutorialContentPageFragment` for the fourth text page from fixed string
 * arguments.
 */
internal object TutorialPage4Provider: () -> TutorialPageFragment {
    override fun invoke(): TutorialContentPageFragment {
        return TutorialContentPageFragment.newInstance(
            "tutorial_4.png",
            "tutorial_title_page_3",
            "tutorial_content_page_3",
            "tutorial_action_btn_page_3",
            "tutorial_4"
        )
    }
}
