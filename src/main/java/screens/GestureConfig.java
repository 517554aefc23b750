package screens;

/**
 * The settings that an app's gesture screens share; this app keeps the defaults.
 */
public class GestureConfig {
}
