// Stand-in for the settings of Keeva, the maker's store library (com.dralatec.keeva), which no
// registry serves.
package com.dralatec.keeva;

public final class KeevaConfig {

    public static boolean logDebug;

    private KeevaConfig() {
    }
}
