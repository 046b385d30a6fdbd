/*
 * Plain data holder pairing a String name with an int Rid field.
 */
package org.norrotia.android.widget.viewflow.example.Path;

public class specialmenuModel {

    public String name;
    public int Rid;
}
