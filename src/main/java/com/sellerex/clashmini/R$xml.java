/*
 * Declares eight int constants, all zero, and registers the class with MessageRegistry when the
 * class initializes.
 */
package com.sellerex.clashmini;

import registry.MessageRegistry;

public final class R$xml {
    /**
     * Constant fields are inlined where they are read, so reading them never runs the static
     * registration.
     */
    public static final int image_share_filepaths = 0;
    public static final int screenshots_paths = 0;
    public static final int standalone_badge = 0;
    public static final int standalone_badge_gravity_bottom_end = 0;
    public static final int standalone_badge_gravity_bottom_start = 0;
    public static final int standalone_badge_gravity_top_start = 0;
    public static final int standalone_badge_offset = 0;
    public static final int supercell_id_file_paths = 0;

    static {
        // Registers this class with the given number.
        MessageRegistry.register(R$xml.class, 80);
    }

    /**
     * The private constructor prevents instances.
     */
    private R$xml() {}
}
