// Stands in for beanie's image-chooser library (not served): told of the chosen image or of why there is none.
package com.beanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
