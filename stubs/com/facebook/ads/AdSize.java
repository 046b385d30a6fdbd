// Stands in for Facebook Audience Network's AdSize (no ads are served): the banner size the app asks for.
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50(320, 50);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
