/*
 * Contract for producing a blurred bitmap from a source bitmap and a radius.
 */
package org.norrotia.android.widget.viewflow.example.Aux;

import android.graphics.Bitmap;

interface BlurProcess {
    Bitmap blur(Bitmap bitmap, float radius);
}
