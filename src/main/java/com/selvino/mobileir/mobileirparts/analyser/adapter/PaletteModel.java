package com.selvino.mobileir.mobileirparts.analyser.adapter;

import android.graphics.Bitmap;

/**
 * One palette in a palette list: its name, its preview bitmap, whether it is the selected one and
 * whether it carries the custom-palette mark.
 */
public class PaletteModel {
    private String name;
    private Bitmap bitmap;
    private boolean select;
    private boolean existCustom;

    public PaletteModel(String name, Bitmap bitmap, boolean select, boolean existCustom) {
        this.name = name;
        this.bitmap = bitmap;
        this.select = select;
        this.existCustom = existCustom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExistCustom() {
        return existCustom;
    }
}
