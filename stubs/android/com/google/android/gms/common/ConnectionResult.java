// Stand-in for com.google.android.gms:play-services-base/-location (served, but GoogleApiClient never connects here: no
// Play services app on this host): the outcome of a failed connection (this stand-in never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}
