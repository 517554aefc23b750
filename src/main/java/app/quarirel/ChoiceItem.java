/*
 * Pairs the value a choice stores with the title shown for it; both fields are fixed.
 */
package app.quarirel;

/**
 * One choice of a ChipPickerFragment: the value that it stores and its title.
 */
public final class ChoiceItem {
    public final String tag;
    public final String name;

    public ChoiceItem(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }
}
