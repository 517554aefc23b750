package util;

/**
 * Process-wide settings that LockerApp.initialize fills in.
 */
public final class Config {

    /** True in debuggable builds. */
    public static boolean debug;

    /** Enter, exit, pop-enter and pop-exit animations of fragment screens. */
    public static int[] animations;
}
