// Stand-in for the ad SDK's string decoder state (ironSource ad quality SDK), as far as
// LogDispatcher needs it: the SDK can't be had. The lock and loop index its decoder shares.
package com.ironsource.adqualitysdk.sdk.internal;

public final class StringDecoderState {
    public static final Object lock = new Object();
    public static int index;

    private StringDecoderState() {}
}
