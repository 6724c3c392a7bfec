package com.selvino.mobileir.mobileirparts.setting.bean;

/**
 * One row of the language list: the language's name, a description, and whether it is chosen.
 */
public class LanguageBean {
    private String name;
    private String des;
    private boolean select;

    public LanguageBean(String name, String des, boolean select) {
        this.name = name;
        this.des = des;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
