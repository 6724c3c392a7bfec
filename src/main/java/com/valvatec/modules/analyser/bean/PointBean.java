package com.valvatec.modules.analyser.bean;

/**
 * One defining point of an analyser, in image pixels.
 */
public class PointBean {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
