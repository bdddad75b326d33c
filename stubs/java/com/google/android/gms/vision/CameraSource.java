// Stand-in for com.google.android.gms.vision.CameraSource (Mobile Vision, part of Google Play
// services, which this app's host (Robolectric) lacks). There is no device camera here: it starts and
// stops but delivers no frames; a host hands frames to the detector itself (receiveFrame).
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;
import java.io.IOException;

public final class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Detector<?> detector;
    private boolean started;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public synchronized CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        started = true;
        return this;
    }

    public synchronized void stop() {
        started = false;
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            this.detector = detector;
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
            return new CameraSource(detector);
        }
    }
}
