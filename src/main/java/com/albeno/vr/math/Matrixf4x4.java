package com.albeno.vr.math;

/**
 * A 4x4 matrix in the row-major layout that SensorManager uses, the identity when made.
 */
public class Matrixf4x4 {
    public float[] matrix = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
}
