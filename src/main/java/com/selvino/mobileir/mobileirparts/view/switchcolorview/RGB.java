package com.selvino.mobileir.mobileirparts.view.switchcolorview;

/**
 * A colour as its red, green and blue parts (0 to 255 each).
 */
public class RGB {
    private int colorR;
    private int colorG;
    private int colorB;

    public RGB(int colorR, int colorG, int colorB) {
        this.colorR = colorR;
        this.colorG = colorG;
        this.colorB = colorB;
    }

    public int getColorR() {
        return colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public int getColorB() {
        return colorB;
    }
}
