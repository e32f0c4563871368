/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.torletor.fishingfree;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.torletor.fishingfree.permission.C2D_MESSAGE";
    }
}
