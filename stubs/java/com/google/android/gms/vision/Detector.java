// Stand-in for com.google.android.gms.vision.Detector (Mobile Vision, part of Google Play services,
// which this app's host (Robolectric) lacks). receiveFrame runs detect on the calling thread and
// hands the result to the processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public synchronized void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> p;
        synchronized (this) {
            p = processor;
        }
        if (p != null) {
            p.receiveDetections(new Detections<T>(items));
        }
    }

    /** Lets the processor release what it holds; no detections reach it afterwards. */
    public void release() {
        Processor<T> p;
        synchronized (this) {
            p = processor;
            processor = null;
        }
        if (p != null) {
            p.release();
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
