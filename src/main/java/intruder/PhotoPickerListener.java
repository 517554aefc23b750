/*
 * One callback that receives the file path of a photo.
 */
package intruder;

/**
 * Told of a new intruder photo.
 */
public interface PhotoPickerListener {
    void addPhoto(String path);
}
