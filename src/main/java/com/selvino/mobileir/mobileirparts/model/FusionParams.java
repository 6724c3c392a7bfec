/*
 * Mutable holder for image fusion placement: a scale and a preview scale, a float start offset, an
 * integer cut rectangle, and a second rectangle in percent form. updateParams replaces the scale,
 * offset and cut values in one call and marks the object as initialised. updatePercent and the
 * per-field setters change values without touching that flag. Before any update, the object
 * describes a scale of 1, a zero offset, an empty cut and a percent rectangle with origin 0,0 and
 * size 1 by 1.
 */
package com.selvino.mobileir.mobileirparts.model;

/**
 * <p>
 * 描述：图像融合参数信息
 * </p>
 */
public class FusionParams {
    private float scale = 1f;
    private float previewScale = 1f;
    private float startX = 0f;
    private float startY = 0f;
    private int cutStartX = 0;
    private int cutStartY = 0;
    /**
     * The cut size stays 0 by 0 until updateParams or the setters supply one.
     */
    private int cutWidth = 0;
    private int cutHeight = 0;
    private float percentX = 0f;
    private float percentY = 0f;
    private float percentWidth = 1f;
    private float percentHeight = 1f;
    private boolean isInit = false;

    /**
     * Only this method and setInit change isInit, so isInit() returns true after the first call
     * here even if updatePercent has never run.
     */
    public void updateParams (float scale,float previewScale,float startX,float startY,int cutStartX,int cutStartY,int cutWidth,int cutHeight){
        isInit = true;

        this.scale = scale;
        this.previewScale = previewScale;
        this.startX = startX;
        this.startY = startY;
        this.cutStartX = cutStartX;
        this.cutStartY = cutStartY;
        this.cutWidth = cutWidth;
        this.cutHeight = cutHeight;
    }

    /**
     * Leaves isInit unchanged, so setting only the percentages does not make the object count as
     * initialised.
     */
    public void updatePercent (float percentX,float percentY,float percentWidth,float percentHeight){
        this.percentX = percentX;
        this.percentY = percentY;
        this.percentWidth = percentWidth;
        this.percentHeight = percentHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getPreviewScale() {
        return previewScale;
    }

    public void setPreviewScale(float previewScale) {
        this.previewScale = previewScale;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public int getCutStartX() {
        return cutStartX;
    }

    public void setCutStartX(int cutStartX) {
        this.cutStartX = cutStartX;
    }

    public int getCutStartY() {
        return cutStartY;
    }

    public void setCutStartY(int cutStartY) {
        this.cutStartY = cutStartY;
    }

    public int getCutWidth() {
        return cutWidth;
    }

    public void setCutWidth(int cutWidth) {
        this.cutWidth = cutWidth;
    }

    public int getCutHeight() {
        return cutHeight;
    }

    public void setCutHeight(int cutHeight) {
        this.cutHeight = cutHeight;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public float getPercentX() {
        return percentX;
    }

    public void setPercentX(float percentX) {
        this.percentX = percentX;
    }

    public float getPercentY() {
        return percentY;
    }

    public void setPercentY(float percentY) {
        this.percentY = percentY;
    }

    public float getPercentWidth() {
        return percentWidth;
    }

    public void setPercentWidth(float percentWidth) {
        this.percentWidth = percentWidth;
    }

    public float getPercentHeight() {
        return percentHeight;
    }

    public void setPercentHeight(float percentHeight) {
        this.percentHeight = percentHeight;
    }

    @Override
    public String toString() {
        // Prints the scale and start offset on one line, then the preview scale and the cut
        // rectangle (labelled oX/oY/oW/oH) on a second line; the percent fields and isInit are
        // left out.
        return "scale=" + scale +" X=" + startX + " Y=" + startY + "\nprevScale=" + previewScale + " oX=" + cutStartX + " oY=" + cutStartY + " oW=" + cutWidth + " oH=" + cutHeight;
    }
}
