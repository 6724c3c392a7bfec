package com.selvino.mobileir.mobileirparts.album.bean;

import com.selvino.mobileir.mobileirparts.db.GuideFile;

/**
 * One entry of the local album: either a day header (date set, no file) or a saved file, with
 * whether it is selected and, for sharing, whether its visible picture is selected too.
 */
public class AlbumDetailFile {
    private GuideFile guideFile;
    private String date;
    private boolean header;
    private boolean selected;
    private boolean visSelected;

    public AlbumDetailFile(GuideFile guideFile, String date, boolean header, boolean selected) {
        this.guideFile = guideFile;
        this.date = date;
        this.header = header;
        this.selected = selected;
    }

    public AlbumDetailFile(GuideFile guideFile, boolean selected, boolean visSelected) {
        this.guideFile = guideFile;
        this.selected = selected;
        this.visSelected = visSelected;
    }

    public GuideFile getGuideFile() {
        return guideFile;
    }

    public String getDate() {
        return date;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisSelected() {
        return visSelected;
    }

    public void setVisSelected(boolean visSelected) {
        this.visSelected = visSelected;
    }
}
