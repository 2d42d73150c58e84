// Stand-in for com.google.android.gms:play-services-maps (served, but its map never answers getMapAsync here: no Play
// services app on this host): what a new circle is made of.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    double radius;

    public CircleOptions center(LatLng center) { return this; }

    public CircleOptions radius(double radius) { this.radius = radius; return this; }

    public CircleOptions strokeColor(int color) { return this; }

    public CircleOptions strokeWidth(float width) { return this; }

    public CircleOptions fillColor(int color) { return this; }
}
