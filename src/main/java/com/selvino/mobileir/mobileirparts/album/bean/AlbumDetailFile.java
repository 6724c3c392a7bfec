package com.selvino.mobileir.mobileirparts.album.bean;

import com.selvino.mobileir.mobileirparts.db.GuideFile;

/**
 * One entry of the album lists: either a day header (date "yyyy.MM.dd", no file) or a saved file
 * with its selection, and for the share pager whether its visible photo is chosen as well.
 */
public class AlbumDetailFile {
    private GuideFile guideFile;
    private String date;
    private boolean isHeader;
    private boolean isSelected;
    private boolean isVisSelected;

    public AlbumDetailFile(GuideFile guideFile, String date, boolean isHeader, boolean isSelected) {
        this.guideFile = guideFile;
        this.date = date;
        this.isHeader = isHeader;
        this.isSelected = isSelected;
    }

    public AlbumDetailFile(GuideFile guideFile, boolean isSelected, boolean isVisSelected) {
        this.guideFile = guideFile;
        this.isSelected = isSelected;
        this.isVisSelected = isVisSelected;
    }

    public GuideFile getGuideFile() {
        return guideFile;
    }

    public String getDate() {
        return date;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isVisSelected() {
        return isVisSelected;
    }

    public void setVisSelected(boolean visSelected) {
        isVisSelected = visSelected;
    }
}
