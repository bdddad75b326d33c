// Stand-in for com.google.android.gms.vision.CameraSource (Mobile Vision, part of Google Play
// services, which this app's host (Robolectric) lacks). There is no device camera here: starting and
// stopping do nothing and no frames arrive; a host hands frames to the detector itself (receiveFrame).
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;
import java.io.IOException;

public final class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return this;
    }

    public void stop() {
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
