// Stands in for beanie's image-chooser library (not served): the request codes for picking and capturing a picture.
package com.beanie.imagechooser.api;

public class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;

    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
