package com.sellerex.clashmini;

import registry.MessageRegistry;

/**
 * Font resources included in the application package.
 */
public final class R$font
{
    /**
     * Private so the class holds only constants and is never instantiated.
     */
    private R$font()
    {
    }

    /**
     * All five font fields are inlined constants equal to 0. Callers see a changed value only
     * after recompiling.
     */
    public static final int inter = 0;
    public static final int supercell_text_android_a_rg = 0;
    public static final int supercell_text_android_bd = 0;
    public static final int supercell_text_android_md = 0;
    public static final int supercellheadline_heavy = 0;

    // Hands this class to the registry under its index.
    static
    {
        // Runs on first initialization only, which reading these inlined fields does not trigger.
        // Index 70 is passed as given.
        MessageRegistry.register(R$font.class, 70);
    }
}
