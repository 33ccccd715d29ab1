/*
 * Declares a final, non-instantiable holder of public static final int fields, each set to the
 * literal 0, and a static initializer that passes this class's Class object and the number 7 to
 * MessageRegistry.register. Each field is a constant variable, so Java copies its 0 into any code
 * that names it. Reading a field therefore neither loads nor initializes this class, and never
 * runs the registration. The register call happens only when the class is initialized some other
 * way, such as Class.forName with its default initialize flag or a reflective field read.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

/**
 * The class is final and has only a private constructor, so no code can extend it or create an
 * instance from outside. Its static members are its whole interface. Every field shares the value
 * 0, so code cannot tell two of them apart by value: any == test between them is true.
 */
public final class R$attr {
    /**
     * The fields are listed in character-code order, where 'S' (83) comes before every lowercase
     * letter (97 and up). That is why SharedValue and SharedValueId head the list, ahead of
     * actionBarDivider.
     */
    public static final int SharedValue = 0;

    /**
     * SharedValueId holds the same 0 as SharedValue. The expression SharedValue == SharedValueId
     * is a constant expression that folds to true at compile time, so it cannot distinguish the
     * two.
     */
    public static final int SharedValueId = 0;

    /**
     * Example of inlining: a caller writing int x = R$attr.actionBarDivider; gets x = 0 fixed at
     * its own compile time, with no field access at run time. This is why such a read does not
     * trigger this class's static initializer.
     */
    public static final int actionBarDivider = 0;

    public static final int actionBarItemBackground = 0;

    public static final int actionBarPopupTheme = 0;

    public static final int actionBarSize = 0;

    public static final int actionBarSplitStyle = 0;

    public static final int actionBarStyle = 0;

    public static final int actionBarTabBarStyle = 0;

    public static final int actionBarTabStyle = 0;

    public static final int actionBarTabTextStyle = 0;

    /**
     * Because actionBarStyle and actionBarTheme both equal 0, a switch that lists both as case
     * labels is rejected by the compiler as a duplicate case label. Only one of these constants
     * can appear in a single switch.
     */
    public static final int actionBarTheme = 0;

    public static final int actionBarWidgetTheme = 0;

    public static final int actionButtonStyle = 0;

    public static final int actionDropDownStyle = 0;

    public static final int actionLayout = 0;

    public static final int actionMenuTextAppearance = 0;

    public static final int actionMenuTextColor = 0;

    public static final int actionModeBackground = 0;

    public static final int actionModeCloseButtonStyle = 0;

    /**
     * Converting any of these fields to text gives the same result.
     * String.valueOf(actionModeCloseContentDescription) and "" + actionModeCloseContentDescription
     * both produce "0", as does every other field.
     */
    public static final int actionModeCloseContentDescription = 0;

    public static final int actionModeCloseDrawable = 0;

    public static final int actionModeCopyDrawable = 0;

    public static final int actionModeCutDrawable = 0;

    public static final int actionModeFindDrawable = 0;

    public static final int actionModePasteDrawable = 0;

    public static final int actionModePopupWindowStyle = 0;

    public static final int actionModeSelectAllDrawable = 0;

    public static final int actionModeShareDrawable = 0;

    public static final int actionModeSplitBackground = 0;

    public static final int actionModeStyle = 0;

    public static final int actionModeTheme = 0;

    public static final int actionModeWebSearchDrawable = 0;

    public static final int actionOverflowButtonStyle = 0;

    public static final int actionOverflowMenuStyle = 0;

    public static final int actionProviderClass = 0;

    public static final int actionTextColorAlpha = 0;

    public static final int actionViewClass = 0;

    public static final int activityChooserViewStyle = 0;

    /**
     * As map keys, adSize, adSizes and adUnitId all box to Integer 0. Putting all three into a
     * HashMap leaves a single entry holding whichever value was put last.
     */
    public static final int adSize = 0;

    public static final int adSizes = 0;

    public static final int adUnitId = 0;

    public static final int alertDialogButtonGroupStyle = 0;

    public static final int alertDialogCenterButtons = 0;

    public static final int alertDialogStyle = 0;

    public static final int alertDialogTheme = 0;

    public static final int allowStacking = 0;

    /**
     * As compile-time constants, these fields may appear wherever Java requires a constant
     * expression, such as annotation element values or case labels. For example, alpha + 1 folds
     * to 1.
     */
    public static final int alpha = 0;

    public static final int alphabeticModifiers = 0;

    public static final int altSrc = 0;

    public static final int animateCircleAngleTo = 0;

    public static final int animateOnPress = 0;

    public static final int animateRelativeTo = 0;

    public static final int animationMode = 0;

    public static final int appBarLayoutStyle = 0;

    public static final int applyMotionScene = 0;

    public static final int arcMode = 0;

    public static final int arrowHeadLength = 0;

    public static final int arrowShaftLength = 0;

    public static final int attributeName = 0;

    public static final int audioEffect = 0;

    public static final int autoCompleteMode = 0;

    public static final int autoCompleteTextViewStyle = 0;

    public static final int autoSizeMaxTextSize = 0;

    public static final int autoSizeMinTextSize = 0;

    public static final int autoSizePresetSizes = 0;

    public static final int autoSizeStepGranularity = 0;

    public static final int autoSizeTextType = 0;

    public static final int autoTransition = 0;

    /**
     * Callers hold their own copy of each value. Changing background, or any other field here, to
     * a nonzero value has no effect on callers that are already compiled until they are recompiled
     * against this class.
     */
    public static final int background = 0;

    public static final int backgroundColor = 0;

    public static final int backgroundInsetBottom = 0;

    public static final int backgroundInsetEnd = 0;

    public static final int backgroundInsetStart = 0;

    public static final int backgroundInsetTop = 0;

    public static final int backgroundOverlayColorAlpha = 0;

    public static final int backgroundSplit = 0;

    public static final int backgroundStacked = 0;

    public static final int backgroundTint = 0;

    public static final int backgroundTintMode = 0;

    public static final int badgeGravity = 0;

    public static final int badgeStyle = 0;

    public static final int badgeTextColor = 0;

    public static final int barLength = 0;

    public static final int barrierAllowsGoneWidgets = 0;

    public static final int barrierDirection = 0;

    public static final int barrierMargin = 0;

    public static final int behavior_autoHide = 0;

    public static final int behavior_autoShrink = 0;

    public static final int behavior_draggable = 0;

    public static final int behavior_expandedOffset = 0;

    public static final int behavior_fitToContents = 0;

    public static final int behavior_halfExpandedRatio = 0;

    public static final int behavior_hideable = 0;

    public static final int behavior_overlapTop = 0;

    public static final int behavior_peekHeight = 0;

    public static final int behavior_saveFlags = 0;

    public static final int behavior_skipCollapsed = 0;

    public static final int blendSrc = 0;

    public static final int borderRound = 0;

    public static final int borderRoundPercent = 0;

    /**
     * The order is by character code, not case-insensitive: borderWidth comes before
     * borderlessButtonStyle because 'W' (87) is lower than 'l' (108). The compiler ignores field
     * order; the listing only stays consistent if new fields are placed by the same rule.
     */
    public static final int borderWidth = 0;

    public static final int borderlessButtonStyle = 0;

    public static final int bottomAppBarStyle = 0;

    public static final int bottomNavigationStyle = 0;

    public static final int bottomSheetDialogTheme = 0;

    public static final int bottomSheetStyle = 0;

    public static final int boxBackgroundColor = 0;

    public static final int boxBackgroundMode = 0;

    public static final int boxCollapsedPaddingTop = 0;

    public static final int boxCornerRadiusBottomEnd = 0;

    public static final int boxCornerRadiusBottomStart = 0;

    public static final int boxCornerRadiusTopEnd = 0;

    public static final int boxCornerRadiusTopStart = 0;

    public static final int boxStrokeColor = 0;

    public static final int boxStrokeErrorColor = 0;

    public static final int boxStrokeWidth = 0;

    public static final int boxStrokeWidthFocused = 0;

    /**
     * Arithmetic follows from the value 0: brightness * 1000 is 0. An int division or remainder by
     * brightness, or by any other field here, throws ArithmeticException at run time.
     */
    public static final int brightness = 0;

    public static final int buttonBarButtonStyle = 0;

    public static final int buttonBarNegativeButtonStyle = 0;

    public static final int buttonBarNeutralButtonStyle = 0;

    public static final int buttonBarPositiveButtonStyle = 0;

    public static final int buttonBarStyle = 0;

    public static final int buttonCompat = 0;

    public static final int buttonGravity = 0;

    public static final int buttonIconDimen = 0;

    public static final int buttonPanelSideLayout = 0;

    public static final int buttonSize = 0;

    public static final int buttonStyle = 0;

    public static final int buttonStyleSmall = 0;

    public static final int buttonTint = 0;

    public static final int buttonTintMode = 0;

    public static final int cardBackgroundColor = 0;

    public static final int cardCornerRadius = 0;

    public static final int cardElevation = 0;

    public static final int cardForegroundColor = 0;

    public static final int cardMaxElevation = 0;

    public static final int cardPreventCornerOverlap = 0;

    public static final int cardUseCompatPadding = 0;

    public static final int cardViewStyle = 0;

    public static final int carousel_backwardTransition = 0;

    public static final int carousel_emptyViewsBehavior = 0;

    public static final int carousel_firstView = 0;

    public static final int carousel_forwardTransition = 0;

    public static final int carousel_infinite = 0;

    public static final int carousel_nextState = 0;

    public static final int carousel_previousState = 0;

    /**
     * The underscore (95) sorts after uppercase letters and before lowercase ones. At the point
     * where they differ, carousel_touchUpMode has 'M' (77), so it is listed before
     * carousel_touchUp_dampeningFactor.
     */
    public static final int carousel_touchUpMode = 0;

    public static final int carousel_touchUp_dampeningFactor = 0;

    public static final int carousel_touchUp_velocityThreshold = 0;

    public static final int chainUseRtl = 0;

    public static final int checkMarkCompat = 0;

    public static final int checkMarkTint = 0;

    public static final int checkMarkTintMode = 0;

    public static final int checkboxStyle = 0;

    public static final int checkedButton = 0;

    public static final int checkedChip = 0;

    public static final int checkedIcon = 0;

    public static final int checkedIconEnabled = 0;

    public static final int checkedIconTint = 0;

    public static final int checkedIconVisible = 0;

    public static final int checkedTextViewStyle = 0;

    public static final int chipBackgroundColor = 0;

    public static final int chipCornerRadius = 0;

    public static final int chipEndPadding = 0;

    public static final int chipGroupStyle = 0;

    public static final int chipIcon = 0;

    public static final int chipIconEnabled = 0;

    public static final int chipIconSize = 0;

    public static final int chipIconTint = 0;

    public static final int chipIconVisible = 0;

    public static final int chipMinHeight = 0;

    public static final int chipMinTouchTargetSize = 0;

    public static final int chipSpacing = 0;

    public static final int chipSpacingHorizontal = 0;

    public static final int chipSpacingVertical = 0;

    public static final int chipStandaloneStyle = 0;

    public static final int chipStartPadding = 0;

    public static final int chipStrokeColor = 0;

    public static final int chipStrokeWidth = 0;

    public static final int chipStyle = 0;

    public static final int chipSurfaceColor = 0;

    public static final int circleCrop = 0;

    public static final int circleRadius = 0;

    public static final int circularflow_angles = 0;

    public static final int circularflow_defaultAngle = 0;

    public static final int circularflow_defaultRadius = 0;

    public static final int circularflow_radiusInDP = 0;

    public static final int circularflow_viewCenter = 0;

    public static final int clearsTag = 0;

    public static final int clickAction = 0;

    public static final int closeIcon = 0;

    public static final int closeIconEnabled = 0;

    public static final int closeIconEndPadding = 0;

    public static final int closeIconSize = 0;

    public static final int closeIconStartPadding = 0;

    public static final int closeIconTint = 0;

    public static final int closeIconVisible = 0;

    public static final int closeItemLayout = 0;

    public static final int collapseContentDescription = 0;

    public static final int collapseIcon = 0;

    public static final int collapsedTitleGravity = 0;

    public static final int collapsedTitleTextAppearance = 0;

    /**
     * A shorter name comes before any longer name that begins with it, so color sits directly
     * before colorAccent. With a static import of this class, a local variable or parameter named
     * color would hide this field inside its scope.
     */
    public static final int color = 0;

    public static final int colorAccent = 0;

    public static final int colorBackgroundFloating = 0;

    public static final int colorButtonNormal = 0;

    public static final int colorControlActivated = 0;

    public static final int colorControlHighlight = 0;

    public static final int colorControlNormal = 0;

    public static final int colorError = 0;

    public static final int colorOnBackground = 0;

    public static final int colorOnError = 0;

    public static final int colorOnPrimary = 0;

    public static final int colorOnPrimarySurface = 0;

    public static final int colorOnSecondary = 0;

    public static final int colorOnSurface = 0;

    public static final int colorPrimary = 0;

    public static final int colorPrimaryDark = 0;

    public static final int colorPrimarySurface = 0;

    public static final int colorPrimaryVariant = 0;

    public static final int colorScheme = 0;

    public static final int colorSecondary = 0;

    public static final int colorSecondaryVariant = 0;

    public static final int colorSurface = 0;

    public static final int colorSwitchThumbNormal = 0;

    public static final int commitIcon = 0;

    public static final int constraintRotate = 0;

    public static final int constraintSet = 0;

    public static final int constraintSetEnd = 0;

    public static final int constraintSetStart = 0;

    /**
     * The same character-code rule places constraint_referenced_ids after constraintSetStart,
     * since '_' (95) is above 'S' (83). It also places constraints after
     * constraint_referenced_tags, since 's' (115) is above '_' (95).
     */
    public static final int constraint_referenced_ids = 0;

    public static final int constraint_referenced_tags = 0;

    public static final int constraints = 0;

    public static final int content = 0;

    public static final int contentDescription = 0;

    public static final int contentInsetEnd = 0;

    public static final int contentInsetEndWithActions = 0;

    public static final int contentInsetLeft = 0;

    public static final int contentInsetRight = 0;

    public static final int contentInsetStart = 0;

    public static final int contentInsetStartWithNavigation = 0;

    public static final int contentPadding = 0;

    public static final int contentPaddingBottom = 0;

    public static final int contentPaddingLeft = 0;

    public static final int contentPaddingRight = 0;

    public static final int contentPaddingTop = 0;

    public static final int contentScrim = 0;

    public static final int contrast = 0;

    public static final int controlBackground = 0;

    public static final int coordinatorLayoutStyle = 0;

    public static final int corner = 0;

    public static final int cornerFamily = 0;

    public static final int cornerFamilyBottomLeft = 0;

    public static final int cornerFamilyBottomRight = 0;

    public static final int cornerFamilyTopLeft = 0;

    public static final int cornerFamilyTopRight = 0;

    public static final int cornerRadius = 0;

    public static final int cornerSize = 0;

    public static final int cornerSizeBottomLeft = 0;

    public static final int cornerSizeBottomRight = 0;

    public static final int cornerSizeTopLeft = 0;

    public static final int cornerSizeTopRight = 0;

    public static final int counterEnabled = 0;

    /**
     * A zero used as a size or index gives edge results. new int[R$attr.counterMaxLength] creates
     * an empty array. Using it as an index reads the first element, or throws
     * ArrayIndexOutOfBoundsException if the array is empty.
     */
    public static final int counterMaxLength = 0;

    public static final int counterOverflowTextAppearance = 0;

    public static final int counterOverflowTextColor = 0;

    public static final int counterTextAppearance = 0;

    public static final int counterTextColor = 0;

    public static final int crossfade = 0;

    public static final int currentState = 0;

    public static final int curveFit = 0;

    /**
     * customBoolean is declared int, like every field in the class. Its declared type, not its
     * name, decides what callers get, which is the int 0.
     */
    public static final int customBoolean = 0;

    public static final int customColorDrawableValue = 0;

    public static final int customColorValue = 0;

    public static final int customDimension = 0;

    public static final int customFloatValue = 0;

    public static final int customIntegerValue = 0;

    public static final int customNavigationLayout = 0;

    public static final int customPixelDimension = 0;

    public static final int customReference = 0;

    public static final int customStringValue = 0;

    public static final int dayInvalidStyle = 0;

    public static final int daySelectedStyle = 0;

    public static final int dayStyle = 0;

    public static final int dayTodayStyle = 0;

    public static final int defaultDuration = 0;

    public static final int defaultQueryHint = 0;

    public static final int defaultState = 0;

    public static final int deltaPolarAngle = 0;

    public static final int deltaPolarRadius = 0;

    public static final int deriveConstraintsFrom = 0;

    public static final int dialogCornerRadius = 0;

    public static final int dialogPreferredPadding = 0;

    public static final int dialogTheme = 0;

    public static final int digitCenterExtraSpacing = 0;

    public static final int digitHeight = 0;

    public static final int digitSpacing = 0;

    public static final int digitWidth = 0;

    public static final int digits = 0;

    public static final int displayOptions = 0;

    public static final int divider = 0;

    public static final int dividerHorizontal = 0;

    public static final int dividerPadding = 0;

    public static final int dividerVertical = 0;

    public static final int dragDirection = 0;

    public static final int dragScale = 0;

    public static final int dragThreshold = 0;

    public static final int drawPath = 0;

    public static final int drawableBottomCompat = 0;

    public static final int drawableEndCompat = 0;

    public static final int drawableLeftCompat = 0;

    public static final int drawableRightCompat = 0;

    public static final int drawableSize = 0;

    public static final int drawableStartCompat = 0;

    public static final int drawableTint = 0;

    public static final int drawableTintMode = 0;

    public static final int drawableTopCompat = 0;

    public static final int drawerArrowStyle = 0;

    public static final int dropDownListViewStyle = 0;

    public static final int dropShadow = 0;

    public static final int dropShadowBlur = 0;

    public static final int dropShadowColor = 0;

    public static final int dropShadowCornerRadius = 0;

    public static final int dropShadowDY = 0;

    public static final int dropdownListPreferredItemHeight = 0;

    public static final int duration = 0;

    public static final int editTextBackground = 0;

    public static final int editTextColor = 0;

    public static final int editTextStyle = 0;

    public static final int elevation = 0;

    public static final int elevationOverlayColor = 0;

    public static final int elevationOverlayEnabled = 0;

    public static final int emojiCompatEnabled = 0;

    public static final int endIconCheckable = 0;

    public static final int endIconContentDescription = 0;

    public static final int endIconDrawable = 0;

    public static final int endIconMode = 0;

    public static final int endIconTint = 0;

    public static final int endIconTintMode = 0;

    public static final int enforceMaterialTheme = 0;

    public static final int enforceTextAppearance = 0;

    public static final int ensureMinTouchTargetSize = 0;

    public static final int errorContentDescription = 0;

    public static final int errorEnabled = 0;

    public static final int errorIconDrawable = 0;

    public static final int errorIconTint = 0;

    public static final int errorIconTintMode = 0;

    public static final int errorTextAppearance = 0;

    public static final int errorTextColor = 0;

    public static final int expandActivityOverflowButtonDrawable = 0;

    public static final int expanded = 0;

    public static final int expandedTitleGravity = 0;

    public static final int expandedTitleMargin = 0;

    public static final int expandedTitleMarginBottom = 0;

    public static final int expandedTitleMarginEnd = 0;

    public static final int expandedTitleMarginStart = 0;

    public static final int expandedTitleMarginTop = 0;

    public static final int expandedTitleTextAppearance = 0;

    public static final int extendMotionSpec = 0;

    public static final int extendedFloatingActionButtonStyle = 0;

    public static final int fabAlignmentMode = 0;

    public static final int fabAnimationMode = 0;

    public static final int fabCradleMargin = 0;

    public static final int fabCradleRoundedCornerRadius = 0;

    public static final int fabCradleVerticalOffset = 0;

    public static final int fabCustomSize = 0;

    public static final int fabSize = 0;

    public static final int fadeInExternalDrawable = 0;

    public static final int fastScrollEnabled = 0;

    public static final int fastScrollHorizontalThumbDrawable = 0;

    public static final int fastScrollHorizontalTrackDrawable = 0;

    public static final int fastScrollVerticalThumbDrawable = 0;

    public static final int fastScrollVerticalTrackDrawable = 0;

    public static final int firstBaselineToTopHeight = 0;

    public static final int floatingActionButtonStyle = 0;

    public static final int flow_firstHorizontalBias = 0;

    public static final int flow_firstHorizontalStyle = 0;

    public static final int flow_firstVerticalBias = 0;

    public static final int flow_firstVerticalStyle = 0;

    public static final int flow_horizontalAlign = 0;

    public static final int flow_horizontalBias = 0;

    public static final int flow_horizontalGap = 0;

    public static final int flow_horizontalStyle = 0;

    public static final int flow_lastHorizontalBias = 0;

    public static final int flow_lastHorizontalStyle = 0;

    public static final int flow_lastVerticalBias = 0;

    public static final int flow_lastVerticalStyle = 0;

    public static final int flow_maxElementsWrap = 0;

    public static final int flow_padding = 0;

    public static final int flow_verticalAlign = 0;

    public static final int flow_verticalBias = 0;

    public static final int flow_verticalGap = 0;

    public static final int flow_verticalStyle = 0;

    public static final int flow_wrapMode = 0;

    /**
     * Boxed forms of these fields are the same object: Integer.valueOf(font) ==
     * Integer.valueOf(fontFamily) is true, because Integer caches the values from -128 to 127.
     * Their hashCode is 0 as well.
     */
    public static final int font = 0;

    public static final int fontFamily = 0;

    public static final int fontProviderAuthority = 0;

    public static final int fontProviderCerts = 0;

    public static final int fontProviderFetchStrategy = 0;

    public static final int fontProviderFetchTimeout = 0;

    public static final int fontProviderPackage = 0;

    public static final int fontProviderQuery = 0;

    public static final int fontProviderSystemFontFamily = 0;

    public static final int fontStyle = 0;

    public static final int fontVariationSettings = 0;

    public static final int fontWeight = 0;

    public static final int forceInsetSystemWindow = 0;

    public static final int foregroundInsidePadding = 0;

    public static final int framePosition = 0;

    public static final int gapBetweenBars = 0;

    public static final int gestureInsetBottomIgnored = 0;

    public static final int goIcon = 0;

    public static final int guidelineUseRtl = 0;

    public static final int haloColor = 0;

    public static final int haloRadius = 0;

    public static final int headerLayout = 0;

    public static final int height = 0;

    public static final int helperText = 0;

    public static final int helperTextEnabled = 0;

    public static final int helperTextTextAppearance = 0;

    public static final int helperTextTextColor = 0;

    public static final int hideMotionSpec = 0;

    public static final int hideOnContentScroll = 0;

    public static final int hideOnScroll = 0;

    public static final int hintAnimationEnabled = 0;

    public static final int hintEnabled = 0;

    public static final int hintKey = 0;

    public static final int hintTextAppearance = 0;

    public static final int hintTextColor = 0;

    public static final int homeAsUpIndicator = 0;

    public static final int homeLayout = 0;

    public static final int horizontalOffset = 0;

    public static final int hoveredFocusedTranslationZ = 0;

    /**
     * A reflective read returns 0 too, for example R$attr.class.getField("icon").getInt(null).
     * Unlike a direct reference in source, it initializes the class first and so runs the
     * MessageRegistry.register call in the static block.
     */
    public static final int icon = 0;

    public static final int iconEndPadding = 0;

    public static final int iconGravity = 0;

    public static final int iconPadding = 0;

    public static final int iconSize = 0;

    public static final int iconStartPadding = 0;

    public static final int iconTint = 0;

    public static final int iconTintMode = 0;

    public static final int iconifiedByDefault = 0;

    public static final int ifTagNotSet = 0;

    public static final int ifTagSet = 0;

    public static final int imageAspectRatio = 0;

    public static final int imageAspectRatioAdjust = 0;

    public static final int imageButtonStyle = 0;

    public static final int imagePanX = 0;

    public static final int imagePanY = 0;

    public static final int imageRotate = 0;

    public static final int imageZoom = 0;

    public static final int indeterminateProgressStyle = 0;

    public static final int indicator = 0;

    public static final int initialActivityCount = 0;

    public static final int innerShadow = 0;

    public static final int insetForeground = 0;

    public static final int insetSystemWindow = 0;

    public static final int insetSystemWindowUsingParent = 0;

    public static final int isLightTheme = 0;

    public static final int isMaterialTheme = 0;

    public static final int itemBackground = 0;

    public static final int itemFillColor = 0;

    public static final int itemHorizontalPadding = 0;

    public static final int itemHorizontalTranslationEnabled = 0;

    public static final int itemIconPadding = 0;

    public static final int itemIconSize = 0;

    public static final int itemIconTint = 0;

    public static final int itemMaxLines = 0;

    public static final int itemPadding = 0;

    public static final int itemRippleColor = 0;

    public static final int itemShapeAppearance = 0;

    public static final int itemShapeAppearanceOverlay = 0;

    public static final int itemShapeFillColor = 0;

    public static final int itemShapeInsetBottom = 0;

    public static final int itemShapeInsetEnd = 0;

    public static final int itemShapeInsetStart = 0;

    public static final int itemShapeInsetTop = 0;

    public static final int itemSpacing = 0;

    public static final int itemStrokeColor = 0;

    public static final int itemStrokeWidth = 0;

    public static final int itemTextAppearance = 0;

    public static final int itemTextAppearanceActive = 0;

    public static final int itemTextAppearanceInactive = 0;

    public static final int itemTextColor = 0;

    public static final int keyPositionType = 0;

    public static final int keylines = 0;

    public static final int lStar = 0;

    public static final int labelBehavior = 0;

    public static final int labelStyle = 0;

    public static final int labelVisibilityMode = 0;

    public static final int lastBaselineToBottomHeight = 0;

    public static final int layout = 0;

    public static final int layoutDescription = 0;

    public static final int layoutDuringTransition = 0;

    public static final int layoutManager = 0;

    /**
     * layout_anchor follows layoutManager because, at their first difference, 'M' (77) sorts
     * before '_' (95). The long run of layout_constraint names that follows is ordered the same
     * way.
     */
    public static final int layout_anchor = 0;

    public static final int layout_anchorGravity = 0;

    public static final int layout_behavior = 0;

    public static final int layout_collapseMode = 0;

    public static final int layout_collapseParallaxMultiplier = 0;

    public static final int layout_constrainedHeight = 0;

    public static final int layout_constrainedWidth = 0;

    public static final int layout_constraintBaseline_creator = 0;

    public static final int layout_constraintBaseline_toBaselineOf = 0;

    public static final int layout_constraintBaseline_toBottomOf = 0;

    public static final int layout_constraintBaseline_toTopOf = 0;

    public static final int layout_constraintBottom_creator = 0;

    public static final int layout_constraintBottom_toBottomOf = 0;

    public static final int layout_constraintBottom_toTopOf = 0;

    public static final int layout_constraintCircle = 0;

    public static final int layout_constraintCircleAngle = 0;

    public static final int layout_constraintCircleRadius = 0;

    public static final int layout_constraintDimensionRatio = 0;

    public static final int layout_constraintEnd_toEndOf = 0;

    public static final int layout_constraintEnd_toStartOf = 0;

    public static final int layout_constraintGuide_begin = 0;

    public static final int layout_constraintGuide_end = 0;

    /**
     * In floating-point arithmetic a zero divisor does not throw. 1f /
     * layout_constraintGuide_percent is positive infinity, and 0f / layout_constraintGuide_percent
     * is NaN. Likewise, layout_constraintGuide_percent / 100f is 0.0f.
     */
    public static final int layout_constraintGuide_percent = 0;

    public static final int layout_constraintHeight = 0;

    public static final int layout_constraintHeight_default = 0;

    /**
     * layout_constraintHeight_max and layout_constraintHeight_min both hold 0. A comparison such
     * as min <= max is true and min < max is false, and Math.max or Math.min over them yields 0.
     */
    public static final int layout_constraintHeight_max = 0;

    public static final int layout_constraintHeight_min = 0;

    public static final int layout_constraintHeight_percent = 0;

    public static final int layout_constraintHorizontal_bias = 0;

    public static final int layout_constraintHorizontal_chainStyle = 0;

    public static final int layout_constraintHorizontal_weight = 0;

    public static final int layout_constraintLeft_creator = 0;

    public static final int layout_constraintLeft_toLeftOf = 0;

    public static final int layout_constraintLeft_toRightOf = 0;

    public static final int layout_constraintRight_creator = 0;

    public static final int layout_constraintRight_toLeftOf = 0;

    public static final int layout_constraintRight_toRightOf = 0;

    public static final int layout_constraintStart_toEndOf = 0;

    public static final int layout_constraintStart_toStartOf = 0;

    public static final int layout_constraintTag = 0;

    public static final int layout_constraintTop_creator = 0;

    public static final int layout_constraintTop_toBottomOf = 0;

    public static final int layout_constraintTop_toTopOf = 0;

    public static final int layout_constraintVertical_bias = 0;

    public static final int layout_constraintVertical_chainStyle = 0;

    public static final int layout_constraintVertical_weight = 0;

    public static final int layout_constraintWidth = 0;

    public static final int layout_constraintWidth_default = 0;

    public static final int layout_constraintWidth_max = 0;

    public static final int layout_constraintWidth_min = 0;

    public static final int layout_constraintWidth_percent = 0;

    public static final int layout_dodgeInsetEdges = 0;

    public static final int layout_editor_absoluteX = 0;

    public static final int layout_editor_absoluteY = 0;

    public static final int layout_goneMarginBaseline = 0;

    public static final int layout_goneMarginBottom = 0;

    public static final int layout_goneMarginEnd = 0;

    public static final int layout_goneMarginLeft = 0;

    public static final int layout_goneMarginRight = 0;

    public static final int layout_goneMarginStart = 0;

    public static final int layout_goneMarginTop = 0;

    public static final int layout_insetEdge = 0;

    public static final int layout_keyline = 0;

    public static final int layout_marginBaseline = 0;

    public static final int layout_optimizationLevel = 0;

    public static final int layout_scrollFlags = 0;

    public static final int layout_scrollInterpolator = 0;

    public static final int layout_wrapBehaviorInParent = 0;

    public static final int liftOnScroll = 0;

    public static final int liftOnScrollTargetViewId = 0;

    public static final int limitBoundsTo = 0;

    public static final int lineHeight = 0;

    public static final int lineSpacing = 0;

    public static final int listChoiceBackgroundIndicator = 0;

    public static final int listChoiceIndicatorMultipleAnimated = 0;

    public static final int listChoiceIndicatorSingleAnimated = 0;

    public static final int listDividerAlertDialog = 0;

    public static final int listItemLayout = 0;

    public static final int listLayout = 0;

    public static final int listMenuViewStyle = 0;

    public static final int listPopupWindowStyle = 0;

    public static final int listPreferredItemHeight = 0;

    public static final int listPreferredItemHeightLarge = 0;

    public static final int listPreferredItemHeightSmall = 0;

    public static final int listPreferredItemPaddingEnd = 0;

    public static final int listPreferredItemPaddingLeft = 0;

    public static final int listPreferredItemPaddingRight = 0;

    public static final int listPreferredItemPaddingStart = 0;

    public static final int logo = 0;

    public static final int logoDescription = 0;

    public static final int maskKey = 0;

    public static final int materialAlertDialogBodyTextStyle = 0;

    public static final int materialAlertDialogTheme = 0;

    public static final int materialAlertDialogTitleIconStyle = 0;

    public static final int materialAlertDialogTitlePanelStyle = 0;

    public static final int materialAlertDialogTitleTextStyle = 0;

    public static final int materialButtonOutlinedStyle = 0;

    public static final int materialButtonStyle = 0;

    public static final int materialButtonToggleGroupStyle = 0;

    public static final int materialCalendarDay = 0;

    public static final int materialCalendarFullscreenTheme = 0;

    public static final int materialCalendarHeaderConfirmButton = 0;

    public static final int materialCalendarHeaderDivider = 0;

    public static final int materialCalendarHeaderLayout = 0;

    public static final int materialCalendarHeaderSelection = 0;

    public static final int materialCalendarHeaderTitle = 0;

    public static final int materialCalendarHeaderToggleButton = 0;

    public static final int materialCalendarStyle = 0;

    public static final int materialCalendarTheme = 0;

    public static final int materialCardViewStyle = 0;

    public static final int materialThemeOverlay = 0;

    public static final int maxAcceleration = 0;

    public static final int maxActionInlineWidth = 0;

    public static final int maxButtonHeight = 0;

    public static final int maxCharacterCount = 0;

    public static final int maxHeight = 0;

    public static final int maxImageSize = 0;

    public static final int maxLines = 0;

    public static final int maxVelocity = 0;

    public static final int maxWidth = 0;

    public static final int mbridge_click = 0;

    public static final int mbridge_data = 0;

    public static final int mbridge_effect = 0;

    public static final int mbridge_effect_strategy = 0;

    public static final int mbridge_report = 0;

    public static final int mbridge_strategy = 0;

    public static final int measureWithLargestChild = 0;

    public static final int menu = 0;

    public static final int methodName = 0;

    public static final int minHeight = 0;

    public static final int minTouchTargetSize = 0;

    public static final int minWidth = 0;

    public static final int mock_diagonalsColor = 0;

    public static final int mock_label = 0;

    public static final int mock_labelBackgroundColor = 0;

    public static final int mock_labelColor = 0;

    public static final int mock_showDiagonals = 0;

    public static final int mock_showLabel = 0;

    public static final int motionDebug = 0;

    public static final int motionEffect_alpha = 0;

    public static final int motionEffect_end = 0;

    public static final int motionEffect_move = 0;

    /**
     * motionEffect_start and motionEffect_end are both 0, so the loop for (int i =
     * motionEffect_start; i < motionEffect_end; i++) runs zero times.
     */
    public static final int motionEffect_start = 0;

    public static final int motionEffect_strict = 0;

    public static final int motionEffect_translationX = 0;

    public static final int motionEffect_translationY = 0;

    public static final int motionEffect_viewTransition = 0;

    public static final int motionInterpolator = 0;

    public static final int motionPathRotate = 0;

    public static final int motionProgress = 0;

    public static final int motionStagger = 0;

    public static final int motionTarget = 0;

    /**
     * motion_postLayoutCollision and motion_triggerOnCollision come after motionTarget because the
     * underscore (95) sorts above 'T' (84). moveWhenScrollAtTop follows them because 'v' is above
     * 't'.
     */
    public static final int motion_postLayoutCollision = 0;

    public static final int motion_triggerOnCollision = 0;

    public static final int moveWhenScrollAtTop = 0;

    public static final int multiChoiceItemLayout = 0;

    public static final int navigationContentDescription = 0;

    public static final int navigationIcon = 0;

    public static final int navigationMode = 0;

    public static final int navigationViewStyle = 0;

    /**
     * Combining fields with bitwise OR gives 0; for example, nestedScrollFlags | transitionFlags
     * is 0. A mask test such as (x & nestedScrollFlags) != 0 is false for every x.
     */
    public static final int nestedScrollFlags = 0;

    public static final int nestedScrollViewStyle = 0;

    public static final int number = 0;

    public static final int numericModifiers = 0;

    public static final int onCross = 0;

    public static final int onHide = 0;

    public static final int onNegativeCross = 0;

    public static final int onPositiveCross = 0;

    public static final int onShow = 0;

    public static final int onStateTransition = 0;

    public static final int onTouchUp = 0;

    public static final int overlapAnchor = 0;

    public static final int overlay = 0;

    public static final int paddingBottomNoButtons = 0;

    public static final int paddingBottomSystemWindowInsets = 0;

    public static final int paddingEnd = 0;

    public static final int paddingLeftSystemWindowInsets = 0;

    public static final int paddingRightSystemWindowInsets = 0;

    public static final int paddingStart = 0;

    public static final int paddingTopNoTitle = 0;

    public static final int panelBackground = 0;

    public static final int panelMenuListTheme = 0;

    public static final int panelMenuListWidth = 0;

    public static final int passwordToggleContentDescription = 0;

    public static final int passwordToggleDrawable = 0;

    public static final int passwordToggleEnabled = 0;

    public static final int passwordToggleTint = 0;

    public static final int passwordToggleTintMode = 0;

    public static final int pathMotionArc = 0;

    public static final int path_percent = 0;

    public static final int percentHeight = 0;

    public static final int percentWidth = 0;

    public static final int percentX = 0;

    public static final int percentY = 0;

    public static final int perpendicularPath_percent = 0;

    public static final int pivotAnchor = 0;

    public static final int placeholderText = 0;

    public static final int placeholderTextAppearance = 0;

    public static final int placeholderTextColor = 0;

    /**
     * placeholder_emptyVisibility comes after placeholderTextAppearance and placeholderTextColor
     * for the same reason: 'T' (84) sorts before '_' (95).
     */
    public static final int placeholder_emptyVisibility = 0;

    public static final int polarRelativeTo = 0;

    public static final int popupMenuBackground = 0;

    public static final int popupMenuStyle = 0;

    public static final int popupTheme = 0;

    public static final int popupWindowStyle = 0;

    public static final int prefixText = 0;

    public static final int prefixTextAppearance = 0;

    public static final int prefixTextColor = 0;

    public static final int preserveIconSpacing = 0;

    public static final int pressedTranslationZ = 0;

    public static final int progressBarPadding = 0;

    public static final int progressBarStyle = 0;

    public static final int quantizeMotionInterpolator = 0;

    public static final int quantizeMotionPhase = 0;

    public static final int quantizeMotionSteps = 0;

    public static final int queryBackground = 0;

    public static final int queryHint = 0;

    public static final int queryPatterns = 0;

    public static final int radioButtonStyle = 0;

    public static final int rangeFillColor = 0;

    public static final int ratingBarStyle = 0;

    public static final int ratingBarStyleIndicator = 0;

    public static final int ratingBarStyleSmall = 0;

    public static final int reactiveGuide_animateChange = 0;

    public static final int reactiveGuide_applyToAllConstraintSets = 0;

    public static final int reactiveGuide_applyToConstraintSet = 0;

    public static final int reactiveGuide_valueId = 0;

    public static final int recyclerViewStyle = 0;

    /**
     * region_heightLessThan and region_heightMoreThan are both 0, as are region_widthLessThan and
     * region_widthMoreThan. No pair of them bounds a nonempty range: no int v satisfies v <
     * region_heightLessThan && v > region_heightMoreThan.
     */
    public static final int region_heightLessThan = 0;

    public static final int region_heightMoreThan = 0;

    public static final int region_widthLessThan = 0;

    public static final int region_widthMoreThan = 0;

    public static final int reverseLayout = 0;

    public static final int rippleColor = 0;

    public static final int rotationCenterId = 0;

    public static final int round = 0;

    public static final int roundPercent = 0;

    public static final int saturation = 0;

    public static final int scaleFromTextSize = 0;

    public static final int scopeUris = 0;

    public static final int scrimAnimationDuration = 0;

    public static final int scrimBackground = 0;

    public static final int scrimVisibleHeightTrigger = 0;

    public static final int searchHintIcon = 0;

    public static final int searchIcon = 0;

    public static final int searchViewStyle = 0;

    public static final int seekBarStyle = 0;

    public static final int selectableItemBackground = 0;

    public static final int selectableItemBackgroundBorderless = 0;

    public static final int selectionRequired = 0;

    public static final int setsTag = 0;

    public static final int shapeAppearance = 0;

    public static final int shapeAppearanceLargeComponent = 0;

    public static final int shapeAppearanceMediumComponent = 0;

    public static final int shapeAppearanceOverlay = 0;

    public static final int shapeAppearanceSmallComponent = 0;

    public static final int shortcutMatchRequired = 0;

    public static final int showAsAction = 0;

    public static final int showDividers = 0;

    public static final int showMotionSpec = 0;

    public static final int showPaths = 0;

    public static final int showText = 0;

    public static final int showTitle = 0;

    public static final int shrinkMotionSpec = 0;

    public static final int singleChoiceItemLayout = 0;

    public static final int singleLine = 0;

    public static final int singleSelection = 0;

    public static final int sizePercent = 0;

    public static final int sliderStyle = 0;

    public static final int snackbarButtonStyle = 0;

    public static final int snackbarStyle = 0;

    public static final int snackbarTextViewStyle = 0;

    public static final int spanCount = 0;

    public static final int spinBars = 0;

    public static final int spinnerDropDownItemStyle = 0;

    public static final int spinnerStyle = 0;

    public static final int splitTrack = 0;

    public static final int springBoundary = 0;

    public static final int springDamping = 0;

    public static final int springMass = 0;

    public static final int springStiffness = 0;

    public static final int springStopThreshold = 0;

    public static final int srcCompat = 0;

    public static final int srcKey = 0;

    public static final int srcPathDrawable = 0;

    public static final int stackFromEnd = 0;

    public static final int staggered = 0;

    public static final int startIconCheckable = 0;

    public static final int startIconContentDescription = 0;

    public static final int startIconDrawable = 0;

    public static final int startIconTint = 0;

    public static final int startIconTintMode = 0;

    public static final int state_above_anchor = 0;

    public static final int state_collapsed = 0;

    public static final int state_collapsible = 0;

    public static final int state_dragged = 0;

    public static final int state_liftable = 0;

    public static final int state_lifted = 0;

    public static final int statusBarBackground = 0;

    public static final int statusBarForeground = 0;

    public static final int statusBarScrim = 0;

    public static final int strokeColor = 0;

    public static final int strokeWidth = 0;

    public static final int subMenuArrow = 0;

    public static final int submitBackground = 0;

    public static final int subtitle = 0;

    public static final int subtitleTextAppearance = 0;

    public static final int subtitleTextColor = 0;

    public static final int subtitleTextStyle = 0;

    public static final int suffixText = 0;

    public static final int suffixTextAppearance = 0;

    public static final int suffixTextColor = 0;

    public static final int suggestionRowLayout = 0;

    public static final int switchMinWidth = 0;

    public static final int switchPadding = 0;

    public static final int switchStyle = 0;

    public static final int switchTextAppearance = 0;

    public static final int tabBackground = 0;

    public static final int tabContentStart = 0;

    public static final int tabGravity = 0;

    public static final int tabIconTint = 0;

    public static final int tabIconTintMode = 0;

    public static final int tabIndicator = 0;

    public static final int tabIndicatorAnimationDuration = 0;

    public static final int tabIndicatorColor = 0;

    public static final int tabIndicatorFullWidth = 0;

    public static final int tabIndicatorGravity = 0;

    public static final int tabIndicatorHeight = 0;

    public static final int tabInlineLabel = 0;

    public static final int tabMaxWidth = 0;

    public static final int tabMinWidth = 0;

    public static final int tabMode = 0;

    public static final int tabPadding = 0;

    public static final int tabPaddingBottom = 0;

    public static final int tabPaddingEnd = 0;

    public static final int tabPaddingStart = 0;

    public static final int tabPaddingTop = 0;

    public static final int tabRippleColor = 0;

    public static final int tabSelectedTextColor = 0;

    public static final int tabStyle = 0;

    public static final int tabTextAppearance = 0;

    public static final int tabTextColor = 0;

    public static final int tabUnboundedRipple = 0;

    /**
     * A field name cannot be recovered from a value here. Scanning getDeclaredFields for a field
     * whose value is 0 matches every field. The order in which reflection returns fields is not
     * specified, so the first match is not reliably targetId or any other field.
     */
    public static final int targetId = 0;

    public static final int telltales_tailColor = 0;

    public static final int telltales_tailScale = 0;

    public static final int telltales_velocityMode = 0;

    public static final int textAllCaps = 0;

    public static final int textAppearanceBody1 = 0;

    public static final int textAppearanceBody2 = 0;

    public static final int textAppearanceButton = 0;

    public static final int textAppearanceCaption = 0;

    public static final int textAppearanceHeadline1 = 0;

    public static final int textAppearanceHeadline2 = 0;

    public static final int textAppearanceHeadline3 = 0;

    public static final int textAppearanceHeadline4 = 0;

    public static final int textAppearanceHeadline5 = 0;

    public static final int textAppearanceHeadline6 = 0;

    public static final int textAppearanceLargePopupMenu = 0;

    public static final int textAppearanceLineHeightEnabled = 0;

    public static final int textAppearanceListItem = 0;

    public static final int textAppearanceListItemSecondary = 0;

    public static final int textAppearanceListItemSmall = 0;

    public static final int textAppearanceOverline = 0;

    public static final int textAppearancePopupMenuHeader = 0;

    public static final int textAppearanceSearchResultSubtitle = 0;

    public static final int textAppearanceSearchResultTitle = 0;

    public static final int textAppearanceSmallPopupMenu = 0;

    public static final int textAppearanceSubtitle1 = 0;

    public static final int textAppearanceSubtitle2 = 0;

    /**
     * textBackground follows textAppearanceSubtitle2 because 'B' (66) sorts after 'A' (65). Later,
     * textureBlurFactor follows textStartPadding because lowercase 'u' (117) is above 'S' (83).
     */
    public static final int textBackground = 0;

    public static final int textBackgroundPanX = 0;

    public static final int textBackgroundPanY = 0;

    public static final int textBackgroundRotate = 0;

    public static final int textBackgroundZoom = 0;

    public static final int textColorAlertDialogListItem = 0;

    public static final int textColorSearchUrl = 0;

    public static final int textEndPadding = 0;

    public static final int textFillColor = 0;

    public static final int textInputLayoutFocusedRectEnabled = 0;

    public static final int textInputStyle = 0;

    public static final int textKey = 0;

    public static final int textLocale = 0;

    public static final int textOutlineColor = 0;

    public static final int textOutlineThickness = 0;

    public static final int textPanX = 0;

    public static final int textPanY = 0;

    public static final int textStartPadding = 0;

    public static final int textureBlurFactor = 0;

    public static final int textureEffect = 0;

    public static final int textureHeight = 0;

    public static final int textureWidth = 0;

    /**
     * Each field is final, so an assignment such as R$attr.theme = 1 is a compile-time error. The
     * only way to get another value is to edit the initializer here and recompile every caller.
     */
    public static final int theme = 0;

    public static final int themeLineHeight = 0;

    public static final int thickness = 0;

    public static final int thumbColor = 0;

    public static final int thumbElevation = 0;

    public static final int thumbRadius = 0;

    public static final int thumbTextPadding = 0;

    public static final int thumbTint = 0;

    public static final int thumbTintMode = 0;

    public static final int tickColor = 0;

    public static final int tickColorActive = 0;

    public static final int tickColorInactive = 0;

    public static final int tickMark = 0;

    public static final int tickMarkTint = 0;

    public static final int tickMarkTintMode = 0;

    public static final int tint = 0;

    public static final int tintMode = 0;

    public static final int title = 0;

    public static final int titleEnabled = 0;

    public static final int titleMargin = 0;

    public static final int titleMarginBottom = 0;

    public static final int titleMarginEnd = 0;

    public static final int titleMarginStart = 0;

    public static final int titleMarginTop = 0;

    public static final int titleMargins = 0;

    public static final int titleTextAppearance = 0;

    public static final int titleTextColor = 0;

    public static final int titleTextStyle = 0;

    public static final int toolbarId = 0;

    public static final int toolbarNavigationButtonStyle = 0;

    public static final int toolbarStyle = 0;

    public static final int tooltipForegroundColor = 0;

    public static final int tooltipFrameBackground = 0;

    public static final int tooltipStyle = 0;

    public static final int tooltipText = 0;

    public static final int touchAnchorId = 0;

    public static final int touchAnchorSide = 0;

    public static final int touchRegionId = 0;

    public static final int track = 0;

    public static final int trackColor = 0;

    public static final int trackColorActive = 0;

    public static final int trackColorInactive = 0;

    public static final int trackHeight = 0;

    public static final int trackTint = 0;

    public static final int trackTintMode = 0;

    public static final int transformPivotTarget = 0;

    public static final int transitionDisable = 0;

    public static final int transitionDuration = 0;

    public static final int transitionEasing = 0;

    public static final int transitionFlags = 0;

    public static final int transitionPathRotate = 0;

    public static final int transitionShapeAppearance = 0;

    public static final int triggerId = 0;

    public static final int triggerReceiver = 0;

    public static final int triggerSlack = 0;

    public static final int ttcIndex = 0;

    public static final int upDuration = 0;

    public static final int useCompatPadding = 0;

    public static final int useMaterialThemeColors = 0;

    public static final int values = 0;

    public static final int verticalOffset = 0;

    public static final int viewInflaterClass = 0;

    public static final int viewTransitionMode = 0;

    public static final int viewTransitionOnCross = 0;

    public static final int viewTransitionOnNegativeCross = 0;

    public static final int viewTransitionOnPositiveCross = 0;

    public static final int visibilityMode = 0;

    public static final int voiceIcon = 0;

    public static final int warmth = 0;

    public static final int waveDecay = 0;

    public static final int waveOffset = 0;

    public static final int wavePeriod = 0;

    public static final int wavePhase = 0;

    public static final int waveShape = 0;

    public static final int waveVariesBy = 0;

    public static final int windowActionBar = 0;

    public static final int windowActionBarOverlay = 0;

    public static final int windowActionModeOverlay = 0;

    public static final int windowFixedHeightMajor = 0;

    public static final int windowFixedHeightMinor = 0;

    public static final int windowFixedWidthMajor = 0;

    public static final int windowFixedWidthMinor = 0;

    public static final int windowMinWidthMajor = 0;

    public static final int windowMinWidthMinor = 0;

    public static final int windowNoTitle = 0;

    public static final int yearSelectedStyle = 0;

    public static final int yearStyle = 0;

    public static final int yearTodayStyle = 0;

    /**
     * Because these are constant variables, every field already holds 0 before the static block
     * below runs. Anything MessageRegistry.register does with this class, including reflective
     * reads, sees the final values.
     */
    public static final int zxing_framing_rect_height = 0;

    public static final int zxing_framing_rect_width = 0;

    public static final int zxing_possible_result_points = 0;

    public static final int zxing_preview_scaling_strategy = 0;

    public static final int zxing_result_view = 0;

    public static final int zxing_scanner_layout = 0;

    public static final int zxing_use_texture_view = 0;

    public static final int zxing_viewfinder_laser = 0;

    /**
     * If the register call in the static block below throws, class initialization fails with
     * ExceptionInInitializerError. Later attempts to initialize the class throw
     * NoClassDefFoundError. Direct references to these constants in source keep working, because
     * their 0 is already copied into each caller.
     */
    public static final int zxing_viewfinder_mask = 0;

    static {
        // Registers this class with the runtime registry under slot 7.
        MessageRegistry.register(R$attr.class, 7);
    }

    /**
     * This private constructor replaces the public default constructor Java would otherwise add,
     * so no code outside the class can create an instance. The class has no instance members, so
     * an instance would carry nothing.
     */
    private R$attr() {
    }
}
