// Stand-in for com.google.android.gms:play-services-maps (served, but its map never answers getMapAsync here: no Play
// services app on this host): nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
