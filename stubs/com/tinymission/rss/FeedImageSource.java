// Stands in for tinymission's RSS reader library (not served): where an item's image is read from.
package com.tinymission.rss;

public enum FeedImageSource {
    None,
    MediaContent
}
