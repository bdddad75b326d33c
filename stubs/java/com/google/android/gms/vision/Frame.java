// Stand-in for com.google.android.gms.vision.Frame (Mobile Vision, part of Google Play services,
// which this app's host (Robolectric) lacks): an image as a camera would deliver it.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public final class Frame {
    private final Bitmap bitmap;

    private Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            if (bitmap == null) {
                throw new IllegalStateException("Missing image data. Call setBitmap first.");
            }
            return new Frame(bitmap);
        }
    }
}
