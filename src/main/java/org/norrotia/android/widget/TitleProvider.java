package org.norrotia.android.widget;

/**
 * Supplies a title for each position, as used for flow indicator labels.
 */
public interface TitleProvider {

    /**
     * Returns the title of the specified position
     */
    public String getTitle(int position);
}
