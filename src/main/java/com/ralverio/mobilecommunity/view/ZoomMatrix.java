package com.ralverio.mobilecommunity.view;

import android.graphics.Matrix;

/**
 * A Matrix whose single entries can be read by index (Matrix.MSCALE_X, MTRANS_X, ...).
 */
public class ZoomMatrix extends Matrix {

    private final float[] values = new float[9];

    public ZoomMatrix() {
        super();
    }

    public float getValue(int index) {
        getValues(values);
        return values[index];
    }
}
