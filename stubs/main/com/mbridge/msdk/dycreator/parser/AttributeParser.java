// Stand-in for the ad SDK's view attribute parser (Mintegral/MBridge, under an invented readable
// name), as far as the odd files com/mbridge/msdk/dycreator/... need it: the SDK can't be had.
// It knows each AttributeKey by its name and parses plain values; it loads no images and knows no
// styles.
package com.mbridge.msdk.dycreator.parser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;

import java.util.HashMap;

public final class AttributeParser {
    private static final AttributeParser instance = new AttributeParser();
    private final HashMap<String, AttributeKey> attributeMap = new HashMap<>();

    private AttributeParser() {
        for (AttributeKey key : AttributeKey.values()) {
            attributeMap.put(key.name(), key);
        }
    }

    public static AttributeParser getInstance() {
        return instance;
    }

    public HashMap<String, AttributeKey> getAttributeMap() {
        return attributeMap;
    }

    public int parseColor(String value) {
        return Color.parseColor(value);
    }

    /** Colors of a gradient, top to bottom. */
    public GradientDrawable parseGradient(String[] colors) {
        int[] parsed = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            parsed[i] = parseColor(colors[i]);
        }
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, parsed);
    }

    /** The leading number of a dimension such as "12dp". */
    public int parseDimension(String value) {
        return (int) Float.parseFloat(value.replaceAll("[^0-9.\\-]", ""));
    }

    public CharSequence parseText(String value) {
        return value;
    }

    public int getStyleId(String name) {
        return 0;
    }

    public int parseGravity(String value) {
        return Gravity.NO_GRAVITY;
    }

    public void loadImage(String url, ImageView view) {
    }
}
