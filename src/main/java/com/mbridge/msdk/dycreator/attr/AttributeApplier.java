/*
 * Applies a set of parsed layout attributes to a view that has already been created.
 * applyAttributes walks the attributes in order and looks up each name in the AttributeKey map
 * held by the AttributeParser singleton. It handles the keys shared by all views (id, background,
 * visibility, content description, padding) in one switch, then runs a second switch picked by the
 * view's runtime class. AttributeParser turns values into colors, dimensions, gravity, text and
 * images, and resource names are resolved through the SdkController context. Exceptions are logged
 * under one tag and never rethrown, and the private decode helpers build the literal strings the
 * comparisons use.
 */
package com.mbridge.msdk.dycreator.attr;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mbridge.msdk.dycreator.baseview.MBHorizontalScrollView;
import com.mbridge.msdk.dycreator.parser.AttributeKey;
import com.mbridge.msdk.dycreator.parser.AttributeParser;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.tools.LogUtils;
import com.mbridge.msdk.foundation.tools.ResourceUtils;
import com.mbridge.msdk.playercommon.PlayerView;

import java.util.HashMap;

/**
 * 属性应用器
 * 将解析得到的属性应用到View上
 */
public final class AttributeApplier {

    /**
     * 为View应用属性
     * 先应用通用属性（ID、背景、可见性、内容描述、内边距），再按View类型应用专有属性。
     *
     * @param v     目标View
     * @param attrs XML属性集
     */
    public static void applyAttributes(View v, AttributeSet attrs) {
        // The log tag used by every catch block in this method is built before the null check, so
        // it already exists when the first exception is logged.
        char[] chars = decodeV(174521982 + 61163109 + 103);
        // intern() returns the canonical pooled instance, so building the same text again on later
        // calls yields the same String object.
        String tag = new String(chars).intern();
        // With no view or no attributes there is nothing to apply, so the method returns silently.
        if (v == null || attrs == null) {
            return;
        }
        try {
            // The map comes from the shared AttributeParser singleton and is keyed by attribute
            // name; an empty or missing map means no name can be recognised, so nothing is
            // applied.
            HashMap<String, AttributeKey> attrNames = AttributeParser.getInstance().getAttributeMap();
            if (attrNames == null || attrNames.isEmpty()) {
                return;
            }
            // These locals hold the side paddings seen so far in this call, so each single-side
            // attribute can rebuild the full padding without losing the sides set earlier.
            int paddingLeft = 0;
            int paddingTop = 0;
            int paddingRight = 0;
            int paddingBottom = 0;

            // Attributes are handled strictly in their order in the set, so when two attributes
            // touch the same property, the later one wins.
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                // Names that are not in the map are skipped here, before either switch runs.
                AttributeKey key = attrNames.get(attrs.getAttributeName(i));
                if (key == null) {
                    continue;
                }
                // The switches below branch on the enum's declaration position, so reordering the
                // AttributeKey constants would change which branch handles each attribute.
                int ordinal = key.ordinal();

                // These four strings are rebuilt and interned on each pass of the loop; they are
                // shared by the id, background and drawable branches further down.
                String resourceType = new String(decodeM(896588265 - 755086955 - 35)).intern();
                String resourcePrefix = new String(decodeI((0x47a1d8b4 ^ 0x46580e2e) - 56)).intern();
                String idPrefix = new String(decodeR((0x2f4454d4 ^ 0x664f9e47) + 69)).intern();
                String defaultName = new String(decodeO(2033015216 - 173282786 + 21)).intern();

                // 通用属性
                switch (ordinal) {
                    // substring(5) removes the first five characters when the value starts with
                    // idPrefix, and substring(4) removes four for the second prefix; any other
                    // value falls back to defaultName.
                    case 0: {
                        String value = attrs.getAttributeValue(i);
                        try {
                            String idName = value.startsWith(idPrefix) ? value.substring(5) : (value.startsWith(new String(decodeH(15 - 945761030 ^ 0xf1198eed)).intern()) ? value.substring(4) : defaultName);
                            if (!TextUtils.isEmpty(idName)) {
                                // The view id is the String hashCode of the name, so equal names
                                // always give equal ids; for example the name "Ab" gives 65*31+98
                                // = 2113.
                                v.setId(idName.hashCode());
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                        break;
                    }
                    // The background branch either sets a color, sets a drawable resource, or
                    // builds a gradient from a value that is split into parts.
                    case 42: {
                        String value = attrs.getAttributeValue(i);
                        try {
                            // Values without this leading marker are handled by the two prefix
                            // checks below and then leave the switch through the inner break.
                            if (!value.startsWith(new String(decodeN((0x7862c7f5 ^ 0x30b5619c) + 75)).intern())) {
                                if (value.startsWith(new String(decodeP((0x431a26fa ^ 0x3d27e3b4) - 12)).intern())) {
                                    v.setBackgroundColor(AttributeParser.getInstance().parseColor(value));
                                } else if (value.startsWith(resourcePrefix)) {
                                    // The ten characters of the prefix are dropped, and what
                                    // remains is used as the resource name.
                                    String name = value.substring(10);
                                    // getIdentifier returns 0 for an unknown name, and
                                    // setBackgroundResource(0) then removes the background.
                                    int resId = SdkController.getInstance().getContext().getResources().getIdentifier(name, resourceType, SdkController.getInstance().getContext().getPackageName());
                                    v.setBackgroundResource(resId);
                                }
                                break;
                            }

                            // If split throws, parts stays null, and neither test below matches,
                            // so the background is left unchanged.
                            String[] parts = null;
                            try {
                                // String.split treats its argument as a regular expression; the
                                // number of pieces it returns picks the branch below.
                                parts = value.split(new String(decodeS(1899992097 - 1035863145 - 85)).intern());
                            } catch (Exception ignored) {
                            }
                            // One or two pieces pass the whole original value to parseColor, not a
                            // single piece; three pieces build a gradient; four or more pieces
                            // change nothing.
                            if (parts != null && parts.length <= 2) {
                                v.setBackgroundColor(AttributeParser.getInstance().parseColor(value));
                            } else if (parts != null && parts.length == 3) {
                                // If parseGradient returns null, the whole value is tried as a
                                // plain color instead.
                                GradientDrawable drawable = AttributeParser.getInstance().parseGradient(parts);
                                if (drawable != null) {
                                    v.setBackground(drawable);
                                } else {
                                    v.setBackgroundColor(AttributeParser.getInstance().parseColor(value));
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                        break;
                    }
                    // Visibility changes only for the two recognised values; the first is compared
                    // with equals (case-sensitive) and the second with equalsIgnoreCase.
                    case 41: {
                        String value = attrs.getAttributeValue(i);
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                if (value.equals(new String(decodeB(1867689213 - 1829283588 + 86)).intern())) {
                                    // Any other value leaves the current visibility unchanged.
                                    v.setVisibility(View.INVISIBLE);
                                } else if (value.equalsIgnoreCase(new String(decodeK(1150761435 - -449087485 - 64)).intern())) {
                                    v.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                        break;
                    }
                    // The content description is a lookup in StringTable.values, keyed by the
                    // value with its first eight characters removed.
                    case 48: {
                        String value = attrs.getAttributeValue(i);
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                // A value shorter than eight characters makes substring throw, and
                                // the catch below logs it; an empty or missing lookup result
                                // leaves the description unchanged.
                                String description = StringTable.values.get(value.substring(8));
                                if (!TextUtils.isEmpty(description)) {
                                    v.setContentDescription(description);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                        break;
                    }
                    // This sets all four sides at once but does not change the stored side locals,
                    // so a later single-side attribute rebuilds the padding from those locals.
                    case 59: {
                        int padding = AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i));
                        v.setPadding(padding, padding, padding, padding);
                        break;
                    }
                    // The padding cases sit outside any inner try, so an exception from
                    // parseDimension here reaches the outer catch and stops the remaining
                    // attributes. Example: a top value of 8 followed by a left value of 4 gives
                    // padding (0,8,0,0) and then (4,8,0,0).
                    case 60:
                        paddingTop = AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i));
                        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        break;
                    case 61:
                        paddingBottom = AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i));
                        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        break;
                    case 62:
                        paddingLeft = AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i));
                        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        break;
                    case 63:
                        paddingRight = AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i));
                        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        break;
                    // The left value is applied directly and paddingLeft is not updated, so a
                    // later attribute that rebuilds the padding from the locals uses the old left
                    // value again.
                    case 64:
                        v.setPadding(AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i)), paddingTop, paddingRight, paddingBottom);
                        break;
                    // Like the case above, this right value is not stored in paddingRight.
                    case 65:
                        v.setPadding(paddingLeft, paddingTop, AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i)), paddingBottom);
                        break;
                    default:
                        break;
                }

                // 按View类型应用专有属性
                if (v instanceof EditText) {
                    // EditText receives only the shared attributes above; the view-specific
                    // handling is skipped for it.
                    continue;
                }
                // stylePrefix and styleSeparator are used together to turn a style attribute into
                // a style id; boldStyle is the only text style value that has an effect.
                String stylePrefix = new String(decodeA(1850307236 - 897505185 + 122)).intern();
                String styleSeparator = new String(decodeU(1259458860 + 322730292 - 52)).intern();
                String boldStyle = new String(decodeQ((0x47aecf5b ^ 0x5c117897) - 53)).intern();

                // Button is tested before TextView because Button extends TextView; in the reverse
                // order buttons would take the TextView path.
                if (v instanceof Button) {
                    Button button = (Button) v;
                    try {
                        // This switch uses the AttributeKey constant names, while the TextView
                        // branch below switches on ordinals.
                        switch (key) {
                            case text:
                                button.setText(AttributeParser.getInstance().parseText(attrs.getAttributeValue(i)));
                                break;
                            // The attribute is read as a boolean; false, or a value that cannot be
                            // read, leaves the button unchanged.
                            case ellipsize:
                                if (attrs.getAttributeBooleanValue(i, false)) {
                                    button.setFocusable(true);
                                    button.setFocusableInTouchMode(true);
                                    button.setSingleLine(true);
                                    button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    // Marquee text only scrolls while the view is focused or
                                    // selected, which is why the focusable calls and requestFocus
                                    // come with this setting.
                                    button.setMarqueeRepeatLimit(1000);
                                    button.setSingleLine();
                                    button.setHorizontallyScrolling(true);
                                    button.requestFocus();
                                }
                                break;
                            case fadingEdge:
                                button.setHorizontalFadingEdgeEnabled(attrs.getAttributeBooleanValue(i, false));
                                break;
                            case scrollHorizontally:
                                button.setHorizontallyScrolling(attrs.getAttributeBooleanValue(i, false));
                                break;
                            case textColor:
                                button.setTextColor(AttributeParser.getInstance().parseColor(attrs.getAttributeValue(i)));
                                break;
                            case textSize: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    // TextView.setTextSize(float) reads its argument as scaled
                                    // pixels, so the number from parseDimension is used as an sp
                                    // size.
                                    button.setTextSize(AttributeParser.getInstance().parseDimension(value));
                                }
                                break;
                            }
                            case textStyle:
                                // Only a case-insensitive match with boldStyle has an effect; any
                                // other value keeps the current typeface.
                                if (boldStyle.equalsIgnoreCase(attrs.getAttributeValue(i))) {
                                    button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                }
                                break;
                            case style: {
                                String value = attrs.getAttributeValue(i);
                                // The style name is the text after the first separator; if the
                                // separator is missing, indexOf returns -1 and the +1 makes it 0,
                                // so the whole value is used.
                                String styleName = value.substring(value.indexOf(styleSeparator) + 1);
                                int styleId = AttributeParser.getInstance().getStyleId(stylePrefix + styleName);
                                button.setTextAppearance(SdkController.getInstance().getContext(), styleId);
                                break;
                            }
                            case tag: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    String tagValue = StringTable.values.get(value.substring(8));
                                    if (!TextUtils.isEmpty(tagValue)) {
                                        button.setTag(tagValue);
                                    }
                                }
                                break;
                            }
                            case gravity:
                                // A Button's gravity is always set to
                                // Gravity.CENTER_HORIZONTAL, whatever the attribute value is.
                                button.setGravity(Gravity.CENTER_HORIZONTAL);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogUtils.log(tag, e.getMessage());
                    }
                } else if (v instanceof TextView) {
                    // This branch covers TextView views that are neither EditText nor Button,
                    // since both of those were dispatched above.
                    TextView textView = (TextView) v;
                    try {
                        // The numeric labels are AttributeKey ordinals; any ordinal without a
                        // label here changes nothing on the text view.
                        switch (ordinal) {
                            case 32: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    // Values with this leading marker are resolved through
                                    // parseText; any other non-empty value is used as the literal
                                    // text.
                                    if (value.startsWith(new String(decodeZ(834822091 + 281688046 + 10)).intern())) {
                                        textView.setText(AttributeParser.getInstance().parseText(attrs.getAttributeValue(i)));
                                    } else {
                                        textView.setText(value);
                                    }
                                }
                                break;
                            }
                            case 33: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    // The four checks are separate ifs rather than else-if, so if
                                    // more than one compared string equalled the value, the last
                                    // match would win; a value matching none keeps the current
                                    // ellipsize.
                                    if (value.equals(new String(decodeW(40214963 + 1611266146 - 50)).intern())) {
                                        textView.setEllipsize(TextUtils.TruncateAt.END);
                                    }
                                    if (value.equals(new String(decodeG(-34 - 1486035081 ^ 0x8cfeb43d)).intern())) {
                                        textView.setEllipsize(TextUtils.TruncateAt.START);
                                    }
                                    if (value.equals(new String(decodeE(572907658 - -1000237896 - 5)).intern())) {
                                        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                    }
                                    if (value.equals(new String(decodeD(1755658281 - 1608805901 + 111)).intern())) {
                                        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    }
                                }
                                break;
                            }
                            case 34:
                                // false is passed as the default boolean.
                                textView.setSingleLine(attrs.getAttributeBooleanValue(i, false));
                                break;
                            case 36:
                                // 1 is passed as the default line count.
                                textView.setLines(attrs.getAttributeIntValue(i, 1));
                                break;
                            case 37:
                                textView.setHorizontalFadingEdgeEnabled(attrs.getAttributeBooleanValue(i, false));
                                break;
                            case 38:
                                textView.setHorizontallyScrolling(attrs.getAttributeBooleanValue(i, false));
                                break;
                            case 39:
                                textView.setTextColor(AttributeParser.getInstance().parseColor(attrs.getAttributeValue(i)));
                                break;
                            case 40: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    // The parsed number is applied as an sp size, as in the Button
                                    // branch.
                                    textView.setTextSize(AttributeParser.getInstance().parseDimension(value));
                                }
                                break;
                            }
                            case 43:
                                if (boldStyle.equalsIgnoreCase(attrs.getAttributeValue(i))) {
                                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                }
                                break;
                            case 44: {
                                String value = attrs.getAttributeValue(i);
                                String styleName = value.substring(value.indexOf(styleSeparator) + 1);
                                int styleId = AttributeParser.getInstance().getStyleId(stylePrefix + styleName);
                                textView.setTextAppearance(SdkController.getInstance().getContext(), styleId);
                                break;
                            }
                            case 46:
                                // The gravity is resolved by AttributeParser.parseGravity; the
                                // Button branch, by contrast, ignores the value.
                                textView.setGravity(AttributeParser.getInstance().parseGravity(attrs.getAttributeValue(i)));
                                break;
                            case 50: {
                                String value = attrs.getAttributeValue(i);
                                if (TextUtils.isEmpty(value)) {
                                    break;
                                }
                                // As with the content description, the key is the value after its
                                // first eight characters, and an empty lookup result leaves the
                                // tag unset.
                                String tagValue = StringTable.values.get(value.substring(8));
                                if (TextUtils.isEmpty(tagValue)) {
                                    break;
                                }
                                textView.setTag(tagValue);
                                break;
                            }
                            case 52: {
                                String value = attrs.getAttributeValue(i);
                                // drawableName starts as defaultName and is replaced only when the
                                // value carries resourcePrefix, whose ten characters are removed.
                                String drawableName = defaultName;
                                if (value.startsWith(resourcePrefix)) {
                                    drawableName = value.substring(10);
                                }
                                if (!TextUtils.isEmpty(drawableName)) {
                                    // Resources.getDrawable throws when the id is 0, so an unknown
                                    // name ends in the catch below and no compound drawable is
                                    // set.
                                    int resId = ResourceUtils.getIdentifier(SdkController.getInstance().getContext(), drawableName, resourceType);
                                    // setCompoundDrawablesWithIntrinsicBounds sizes the drawable to
                                    // its intrinsic size and places it on the left side only.
                                    textView.setCompoundDrawablesWithIntrinsicBounds(textView.getResources().getDrawable(resId), null, null, null);
                                }
                                break;
                            }
                            case 53:
                                // The compound drawable padding is the parsed dimension as it is,
                                // with no further conversion.
                                textView.setCompoundDrawablePadding(AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i)));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogUtils.log(tag, e.getMessage());
                    }
                } else if (v instanceof ImageView) {
                    ImageView imageView = (ImageView) v;
                    try {
                        switch (key) {
                            case src: {
                                String value = attrs.getAttributeValue(i);
                                // Loading and setting the image is left entirely to
                                // AttributeParser.loadImage.
                                AttributeParser.getInstance().loadImage(value, imageView);
                                break;
                            }
                            case scaleType: {
                                String value = attrs.getAttributeValue(i);
                                if (!TextUtils.isEmpty(value)) {
                                    // Three scale types are recognised by exact match; any other
                                    // value leaves the current scale type.
                                    if (value.equals(new String(decodeT(87 - 354750500 ^ 0xcaf0a419)).intern())) {
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    } else if (value.equals(new String(decodeX((0x528d1405 ^ 0x396a726b) + 38)).intern())) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    } else if (value.equals(new String(decodeF(945931688 - 164291260 - 88)).intern())) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        LogUtils.log(tag, e.getMessage());
                    }
                } else {
                    // disabledValue is shared by the ListView and GridView branches, where an
                    // exact match turns a feature off.
                    String disabledValue = new String(decodeL(81 - 173186725 ^ 0xcc3efc08)).intern();
                    if (v instanceof ListView) {
                        ListView listView = (ListView) v;
                        try {
                            // Ordinals 28 and 29 are handled the same way for both ListView and
                            // GridView.
                            switch (ordinal) {
                                case 25: {
                                    String value = attrs.getAttributeValue(i);
                                    if (!TextUtils.isEmpty(value)) {
                                        // A value with this leading marker removes the divider;
                                        // any other value keeps the current divider.
                                        if (value.startsWith(new String(decodeC(-127 - 734980183 ^ 0xb57db5a8)).intern())) {
                                            listView.setDivider(null);
                                        }
                                    }
                                    break;
                                }
                                case 26: {
                                    String value = attrs.getAttributeValue(i);
                                    if (!TextUtils.isEmpty(value)) {
                                        // The two comparisons are independent: one disables the
                                        // vertical scrollbar, and a match with disabledValue stops
                                        // the scrollbar from fading.
                                        if (value.equals(new String(decodeJ(637252772 + 1118193965 - 64)).intern())) {
                                            listView.setVerticalScrollBarEnabled(false);
                                        }
                                        if (value.equals(disabledValue)) {
                                            listView.setScrollbarFadingEnabled(false);
                                        }
                                    }
                                    break;
                                }
                                case 27: {
                                    String value = attrs.getAttributeValue(i);
                                    if (!TextUtils.isEmpty(value)) {
                                        listView.setSelector(AttributeParser.getInstance().parseColor(value));
                                    }
                                    break;
                                }
                                case 28:
                                    // Splitting stays enabled unless the value equals
                                    // disabledValue exactly, case included; a null value throws
                                    // here and is logged.
                                    listView.setMotionEventSplittingEnabled(!attrs.getAttributeValue(i).equals(disabledValue));
                                    break;
                                case 29:
                                    // The cache color hint uses the same color parsing as the
                                    // backgrounds above.
                                    listView.setCacheColorHint(AttributeParser.getInstance().parseColor(attrs.getAttributeValue(i)));
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                    } else if (v instanceof GridView) {
                        GridView gridView = (GridView) v;
                        try {
                            switch (ordinal) {
                                // This runs after the shared id case and sets the id again only
                                // for idPrefix values, with no empty-name check; for those values
                                // it gives the same hash as before.
                                case 0: {
                                    String value = attrs.getAttributeValue(i);
                                    if (value.startsWith(idPrefix)) {
                                        gridView.setId(value.substring(5).hashCode());
                                    }
                                    break;
                                }
                                case 28:
                                    gridView.setMotionEventSplittingEnabled(!attrs.getAttributeValue(i).equals(disabledValue));
                                    break;
                                case 29:
                                    gridView.setCacheColorHint(AttributeParser.getInstance().parseColor(attrs.getAttributeValue(i)));
                                    break;
                                case 30:
                                    // Unlike padding, the spacing is passed through
                                    // DisplayUtils.toPixels before it is applied.
                                    gridView.setVerticalSpacing(DisplayUtils.toPixels(SdkController.getInstance().getContext(), AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i))));
                                    break;
                                case 31:
                                    gridView.setHorizontalSpacing(DisplayUtils.toPixels(SdkController.getInstance().getContext(), AttributeParser.getInstance().parseDimension(attrs.getAttributeValue(i))));
                                    break;
                                case 47:
                                    // 2 is passed as the default column count.
                                    gridView.setNumColumns(attrs.getAttributeIntValue(i, 2));
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.log(tag, e.getMessage());
                        }
                    } else if (v instanceof ScrollView) {
                        // ScrollView 无专有属性
                    } else {
                        // horizontalValue is shared by the PlayerView and LinearLayout branches
                        // below.
                        String horizontalValue = new String(decodeY((0x66e94023 ^ 0x74d73dca) + 125)).intern();
                        if (v instanceof PlayerView) {
                            // The assignment compiles only because PlayerView is a LinearLayout,
                            // which is also why it must be tested before the general LinearLayout
                            // branch.
                            LinearLayout layout = (PlayerView) v;
                            try {
                                switch (key) {
                                    case orientation:
                                        // Any value other than horizontalValue, ignoring case,
                                        // gives vertical.
                                        if (horizontalValue.equalsIgnoreCase(attrs.getAttributeValue(i))) {
                                            layout.setOrientation(LinearLayout.HORIZONTAL);
                                        } else {
                                            layout.setOrientation(LinearLayout.VERTICAL);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                LogUtils.log(tag, e.getMessage());
                            }
                        } else if (v instanceof MBHorizontalScrollView) {
                            // MBHorizontalScrollView 无专有属性
                        } else if (v instanceof LinearLayout) {
                            // Any orientation value other than horizontalValue, ignoring case,
                            // sets vertical, as in the PlayerView branch.
                            LinearLayout layout = (LinearLayout) v;
                            try {
                                switch (key) {
                                    case orientation:
                                        if (horizontalValue.equalsIgnoreCase(attrs.getAttributeValue(i))) {
                                            layout.setOrientation(LinearLayout.HORIZONTAL);
                                        } else {
                                            layout.setOrientation(LinearLayout.VERTICAL);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                LogUtils.log(tag, e.getMessage());
                            }
                        } else if (v instanceof RelativeLayout) {
                            // Only gravity is applied to a RelativeLayout; its other attributes
                            // are ignored.
                            RelativeLayout layout = (RelativeLayout) v;
                            try {
                                switch (key) {
                                    case gravity:
                                        layout.setGravity(AttributeParser.getInstance().parseGravity(attrs.getAttributeValue(i)));
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                LogUtils.log(tag, e.getMessage());
                            }
                        } else if (v instanceof FrameLayout) {
                            // FrameLayout 无专有属性
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reached only by exceptions not caught by an inner handler, such as a failure in a
            // padding case or the attribute map lookup; the remaining attributes are then skipped.
            LogUtils.log(tag, e.getMessage());
        }
    }

    // 以下方法用于还原混淆后的字符串
    private static char[] decodeA(int c) {
        // Builds eight characters from one seed, index 6, which is the low 16 bits of 39704 XOR c.
        // Each other slot is an earlier slot XORed with a small constant, so slots 1 and 7 are
        // equal and every slot depends on c.
        char[] cArr = new char[8];
        cArr[6] = (char) (39704 ^ c);
        cArr[7] = (char) (cArr[6] ^ 75);
        cArr[1] = (char) (cArr[7] ^ 0);
        cArr[4] = (char) (cArr[6] ^ 28);
        cArr[0] = (char) (cArr[1] ^ 124);
        cArr[2] = (char) (cArr[0] ^ 33);
        cArr[3] = (char) (cArr[0] ^ 38);
        cArr[5] = (char) (cArr[6] ^ 9);
        return cArr;
    }

    /**
     * Nine characters all derive from index 6, which is 1581 XOR c; because of the XOR with 0,
     * slots 0 and 3 are equal.
     */
    private static char[] decodeB(int c) {
        char[] cArr = new char[9];
        cArr[6] = (char) (1581 ^ c);
        cArr[7] = (char) (cArr[6] ^ 14);
        cArr[5] = (char) (cArr[7] ^ 5);
        cArr[2] = (char) (cArr[5] ^ 31);
        cArr[1] = (char) (cArr[7] ^ 2);
        cArr[4] = (char) (cArr[7] ^ 31);
        cArr[8] = (char) (cArr[6] ^ 7);
        cArr[0] = (char) (cArr[1] ^ 7);
        cArr[3] = (char) (cArr[0] ^ 0);
        return cArr;
    }

    /**
     * Five characters derive from index 3; slot 4 is a copy of it through the XOR with 0.
     */
    private static char[] decodeC(int c) {
        char[] cArr = new char[5];
        cArr[3] = (char) (41710 ^ c);
        cArr[4] = (char) (cArr[3] ^ 0);
        cArr[0] = (char) (cArr[3] ^ 44);
        cArr[1] = (char) (cArr[4] ^ 2);
        cArr[2] = (char) (cArr[0] ^ 53);
        return cArr;
    }

    /**
     * Seven characters derive from index 5, which is 51950 XOR c; slot 6 repeats slot 5.
     */
    private static char[] decodeD(int c) {
        char[] cArr = new char[7];
        cArr[5] = (char) (51950 ^ c);
        cArr[4] = (char) (cArr[5] ^ 16);
        cArr[1] = (char) (cArr[4] ^ 20);
        cArr[0] = (char) (cArr[4] ^ 24);
        cArr[6] = (char) (cArr[5] ^ 0);
        cArr[2] = (char) (cArr[0] ^ 31);
        cArr[3] = (char) (cArr[1] ^ 16);
        return cArr;
    }

    /**
     * Six characters derive from index 3, which is 19369 XOR i; the char cast keeps only the low
     * 16 bits of each result.
     */
    private static char[] decodeE(int i) {
        char[] cArr = new char[6];
        cArr[3] = (char) (19369 ^ i);
        cArr[0] = (char) (cArr[3] ^ 9);
        cArr[5] = (char) (cArr[0] ^ 8);
        cArr[1] = (char) (cArr[0] ^ 4);
        cArr[2] = (char) (cArr[1] ^ 13);
        cArr[4] = (char) (cArr[2] ^ 8);
        return cArr;
    }

    /**
     * Ten characters derive from index 7; slot 5 repeats it, and slots 8 and 9 are chained from
     * slot 5.
     */
    private static char[] decodeF(int c) {
        char[] cArr = new char[10];
        cArr[7] = (char) (58086 ^ c);
        cArr[4] = (char) (cArr[7] ^ 23);
        cArr[5] = (char) (cArr[7] ^ 0);
        cArr[0] = (char) (cArr[4] ^ 6);
        cArr[1] = (char) (cArr[0] ^ 6);
        cArr[6] = (char) (cArr[4] ^ 38);
        cArr[3] = (char) (cArr[0] ^ 23);
        cArr[2] = (char) (cArr[1] ^ 11);
        cArr[8] = (char) (cArr[5] ^ 29);
        cArr[9] = (char) (cArr[8] ^ 31);
        return cArr;
    }

    /**
     * Five characters derive from index 1, which is 21276 XOR c; slot 4 repeats it.
     */
    private static char[] decodeG(int c) {
        char[] cArr = new char[5];
        cArr[1] = (char) (21276 ^ c);
        cArr[4] = (char) (cArr[1] ^ 0);
        cArr[2] = (char) (cArr[4] ^ 21);
        cArr[3] = (char) (cArr[4] ^ 6);
        cArr[0] = (char) (cArr[1] ^ 7);
        return cArr;
    }

    /**
     * Four characters: index 3 is the seed, and the other three are each the seed XORed with its
     * own constant.
     */
    private static char[] decodeH(int c) {
        char[] cArr = new char[4];
        cArr[3] = (char) (23499 ^ c);
        cArr[1] = (char) (cArr[3] ^ 70);
        cArr[2] = (char) (cArr[3] ^ 75);
        cArr[0] = (char) (cArr[3] ^ 111);
        return cArr;
    }

    /**
     * Ten characters, seeded at index 7 from 54798 XOR c, each built from a slot computed before
     * it.
     */
    private static char[] decodeI(int c) {
        char[] cArr = new char[10];
        cArr[7] = (char) (54798 ^ c);
        cArr[8] = (char) (cArr[7] ^ 9);
        cArr[0] = (char) (cArr[7] ^ 44);
        cArr[9] = (char) (cArr[7] ^ 67);
        cArr[6] = (char) (cArr[8] ^ 7);
        cArr[2] = (char) (cArr[0] ^ 50);
        cArr[5] = (char) (cArr[8] ^ 4);
        cArr[3] = (char) (cArr[0] ^ 33);
        cArr[1] = (char) (cArr[5] ^ 5);
        cArr[4] = (char) (cArr[9] ^ 88);
        return cArr;
    }

    /**
     * Four characters: index 3 is the seed, and slots 0 and 2 are equal because of the XOR with 0.
     */
    private static char[] decodeJ(int c) {
        char[] cArr = new char[4];
        cArr[3] = (char) (65012 ^ c);
        cArr[0] = (char) (cArr[3] ^ 11);
        cArr[1] = (char) (cArr[0] ^ 1);
        cArr[2] = (char) (cArr[0] ^ 0);
        return cArr;
    }

    /**
     * Four characters: index 2 is the seed, and each other slot is the seed XORed with one
     * constant.
     */
    private static char[] decodeK(int c) {
        char[] cArr = new char[4];
        cArr[2] = (char) (49654 ^ c);
        cArr[1] = (char) (cArr[2] ^ 1);
        cArr[0] = (char) (cArr[2] ^ 9);
        cArr[3] = (char) (cArr[2] ^ 11);
        return cArr;
    }

    /**
     * Five characters derive from index 1; slot 2 is the base for slots 0, 3 and 4.
     */
    private static char[] decodeL(int c) {
        char[] cArr = new char[5];
        cArr[1] = (char) (40389 ^ c);
        cArr[2] = (char) (cArr[1] ^ 13);
        cArr[3] = (char) (cArr[2] ^ 31);
        cArr[0] = (char) (cArr[2] ^ 10);
        cArr[4] = (char) (cArr[2] ^ 9);
        return cArr;
    }

    /**
     * Eight characters seeded at index 3 from 9004 XOR c; slot 1 is reached through slots 7 and 2.
     */
    private static char[] decodeM(int c) {
        char[] cArr = new char[8];
        cArr[3] = (char) (9004 ^ c);
        cArr[7] = (char) (cArr[3] ^ 18);
        cArr[0] = (char) (cArr[3] ^ 19);
        cArr[5] = (char) (cArr[0] ^ 6);
        cArr[2] = (char) (cArr[7] ^ 4);
        cArr[6] = (char) (cArr[0] ^ 8);
        cArr[1] = (char) (cArr[2] ^ 19);
        cArr[4] = (char) (cArr[3] ^ 22);
        return cArr;
    }

    /**
     * Returns a single character, 42647 XOR c cut to 16 bits.
     */
    private static char[] decodeN(int c) {
        return new char[]{(char) (42647 ^ c)};
    }

    /**
     * Ignores its argument, unlike the other builders, which all depend on theirs.
     */
    private static char[] decodeO(int c) {
        return new char[]{};
    }

    /**
     * Seven characters seeded at index 0; slots 2 and 4 are equal because of the XOR with 0.
     */
    private static char[] decodeP(int c) {
        char[] cArr = new char[7];
        cArr[0] = (char) (50434 ^ c);
        cArr[1] = (char) (cArr[0] ^ 35);
        cArr[3] = (char) (cArr[0] ^ 44);
        cArr[5] = (char) (cArr[3] ^ 30);
        cArr[6] = (char) (cArr[0] ^ 111);
        cArr[4] = (char) (cArr[0] ^ 47);
        cArr[2] = (char) (cArr[4] ^ 0);
        return cArr;
    }

    /**
     * Four characters seeded at index 0; slot 3 is chained from slot 1.
     */
    private static char[] decodeQ(int c) {
        char[] cArr = new char[4];
        cArr[0] = (char) (47093 ^ c);
        cArr[1] = (char) (cArr[0] ^ 13);
        cArr[2] = (char) (cArr[0] ^ 14);
        cArr[3] = (char) (cArr[1] ^ 11);
        return cArr;
    }

    /**
     * Five characters seeded at index 3; slot 4 is chained from slot 0.
     */
    private static char[] decodeR(int c) {
        char[] cArr = new char[5];
        cArr[3] = (char) (51900 ^ c);
        cArr[1] = (char) (cArr[3] ^ 79);
        cArr[0] = (char) (cArr[3] ^ 36);
        cArr[2] = (char) (cArr[3] ^ 13);
        cArr[4] = (char) (cArr[0] ^ 111);
        return cArr;
    }

    /**
     * Returns one character, 36686 XOR c, which the background branch uses as the split pattern.
     */
    private static char[] decodeS(int c) {
        return new char[]{(char) (36686 ^ c)};
    }

    /**
     * Five characters seeded at index 1 and chained through slots 2 and 3.
     */
    private static char[] decodeT(int c) {
        char[] cArr = new char[5];
        cArr[1] = (char) (21571 ^ c);
        cArr[2] = (char) (cArr[1] ^ 29);
        cArr[3] = (char) (cArr[2] ^ 44);
        cArr[0] = (char) (cArr[3] ^ 62);
        cArr[4] = (char) (cArr[2] ^ 45);
        return cArr;
    }

    /**
     * Returns one character, 18947 XOR c, which separates the style name from the rest of the
     * value.
     */
    private static char[] decodeU(int c) {
        return new char[]{(char) (18947 ^ c)};
    }

    /**
     * Thirteen characters seeded at index 7; slots 1 and 7 are equal, and so are slots 4 and 11.
     */
    private static char[] decodeV(int c) {
        char[] cArr = new char[13];
        cArr[7] = (char) (17726 ^ c);
        cArr[6] = (char) (cArr[7] ^ 1);
        cArr[11] = (char) (cArr[7] ^ 29);
        cArr[1] = (char) (cArr[7] ^ 0);
        cArr[4] = (char) (cArr[11] ^ 0);
        cArr[0] = (char) (cArr[11] ^ 40);
        cArr[10] = (char) (cArr[6] ^ 1);
        cArr[5] = (char) (cArr[10] ^ 22);
        cArr[2] = (char) (cArr[11] ^ 29);
        cArr[8] = (char) (cArr[11] ^ 12);
        cArr[3] = (char) (cArr[4] ^ 27);
        cArr[12] = (char) (cArr[0] ^ 45);
        cArr[9] = (char) (cArr[4] ^ 60);
        return cArr;
    }

    /**
     * Three characters chained backwards from index 2, which is 39303 XOR c.
     */
    private static char[] decodeW(int c) {
        char[] cArr = new char[3];
        cArr[2] = (char) (39303 ^ c);
        cArr[1] = (char) (cArr[2] ^ 10);
        cArr[0] = (char) (cArr[1] ^ 11);
        return cArr;
    }

    /**
     * Twelve characters seeded at index 6; slot 11 repeats slot 1.
     */
    private static char[] decodeX(int c) {
        char[] cArr = new char[12];
        cArr[6] = (char) (26333 ^ c);
        cArr[3] = (char) (cArr[6] ^ 61);
        cArr[9] = (char) (cArr[6] ^ 32);
        cArr[7] = (char) (cArr[6] ^ 39);
        cArr[0] = (char) (cArr[3] ^ 23);
        cArr[8] = (char) (cArr[3] ^ 7);
        cArr[1] = (char) (cArr[7] ^ 11);
        cArr[10] = (char) (cArr[3] ^ 16);
        cArr[2] = (char) (cArr[3] ^ 26);
        cArr[4] = (char) (cArr[6] ^ 44);
        cArr[5] = (char) (cArr[9] ^ 27);
        cArr[11] = (char) (cArr[1] ^ 0);
        return cArr;
    }

    /**
     * Ten characters seeded at index 8 from 32263 XOR c, with most slots built from slot 9 or slot
     * 1.
     */
    private static char[] decodeY(int c) {
        char[] cArr = new char[10];
        cArr[8] = (char) (32263 ^ c);
        cArr[9] = (char) (cArr[8] ^ 13);
        cArr[0] = (char) (cArr[8] ^ 9);
        cArr[1] = (char) (cArr[8] ^ 14);
        cArr[6] = (char) (cArr[1] ^ 1);
        cArr[5] = (char) (cArr[9] ^ 3);
        cArr[3] = (char) (cArr[6] ^ 7);
        cArr[2] = (char) (cArr[3] ^ 27);
        cArr[7] = (char) (cArr[9] ^ 24);
        cArr[4] = (char) (cArr[9] ^ 22);
        return cArr;
    }

    /**
     * Eight characters seeded at index 6; slot 7 is derived from slot 3.
     */
    private static char[] decodeZ(int c) {
        char[] cArr = new char[8];
        cArr[6] = (char) (38820 ^ c);
        cArr[4] = (char) (cArr[6] ^ 14);
        cArr[3] = (char) (cArr[6] ^ 21);
        cArr[2] = (char) (cArr[3] ^ 6);
        cArr[5] = (char) (cArr[6] ^ 9);
        cArr[0] = (char) (cArr[6] ^ 39);
        cArr[1] = (char) (cArr[2] ^ 7);
        cArr[7] = (char) (cArr[3] ^ 93);
        return cArr;
    }
}
