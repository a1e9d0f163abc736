package com.albeno.vr.math;

/**
 * A rotation as x, y, z, w, the identity rotation when made.
 */
public class Quaternion implements Cloneable {
    private float x, y, z;
    private float w = 1;

    @Override
    public Quaternion clone() {
        try {
            return (Quaternion) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }
}
