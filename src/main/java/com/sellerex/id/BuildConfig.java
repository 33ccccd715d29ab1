package com.sellerex.id;

/**
 * The build values the SDK reads (Gradle's generated BuildConfig in the original build).
 */
public final class BuildConfig {
    private BuildConfig() {}

    /**
     * Milliseconds before received purchases are claimed automatically; the same as
     * AutoClaimDelayProvider's default.
     */
    public static final long ID_AUTO_CLAIM_DELAY = 10000L;
}
