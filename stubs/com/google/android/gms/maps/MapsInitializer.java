/*
 * Stand-in for Google Maps' MapsInitializer: the GoogleMap stand-in needs no set-up.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    /**
     * Returns nothing here; Google Maps' version returns a status code.
     */
    public static void initialize(Context context) {
    }
}
