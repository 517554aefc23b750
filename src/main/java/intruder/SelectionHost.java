/*
 * Has one callback, onPermissionGranted, which takes and returns nothing.
 */
package intruder;

/**
 * Told when the permission that its photos need is granted.
 */
public interface SelectionHost {
    void onPermissionGranted();
}
