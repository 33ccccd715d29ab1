// Stand-in for the ad SDK's view attribute names (Mintegral/MBridge, under an invented readable
// name), as far as the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
// AttributeApplier switches on both the constants and their ordinals, so each constant stands at
// the ordinal whose case sets that attribute; src, scaleType and orientation, switched on by name
// only, take free places, and the places no case uses are named attrN.
package com.mbridge.msdk.dycreator.parser;

public enum AttributeKey {
    id, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9, attr10, attr11, attr12,
    attr13, attr14, attr15, attr16, attr17, attr18, attr19, attr20, attr21, attr22, attr23, attr24,
    divider, scrollbars, listSelector, splitMotionEvents, cacheColorHint, verticalSpacing,
    horizontalSpacing, text, ellipsize, singleLine, attr35, lines, fadingEdge, scrollHorizontally,
    textColor, textSize, visibility, background, textStyle, style, attr45, gravity, numColumns,
    contentDescription, attr49, tag, attr51, drawableLeft, drawablePadding, src, scaleType,
    orientation, attr57, attr58, padding, paddingTop, paddingBottom, paddingLeft, paddingRight,
    paddingStart, paddingEnd;
}
