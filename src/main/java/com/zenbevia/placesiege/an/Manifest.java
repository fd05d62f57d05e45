/*
 * Holds the package-scoped name of the app's custom permission as a constant.
 */
package com.zenbevia.placesiege.an;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN="com.zenbevia.placesiege.an.openadsdk.permission.TT_PANGOLIN";
  }
}
