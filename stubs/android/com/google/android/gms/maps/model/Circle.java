// Stand-in for com.google.android.gms:play-services-maps (served, but its map never answers getMapAsync here: no Play
// services app on this host): a circle on the map.
package com.google.android.gms.maps.model;

public final class Circle {
    private double radius;

    public Circle(CircleOptions options) {
        radius = options.radius;
    }

    public double getRadius() { return radius; }

    public void setRadius(double radius) { this.radius = radius; }
}
