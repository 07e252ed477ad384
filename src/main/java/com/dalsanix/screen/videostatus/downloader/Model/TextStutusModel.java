package com.dalsanix.screen.videostatus.downloader.Model;

/**
 * One text status. A row with view type 1 is an ad row added by Utils.listAdWrapper_textstatus.
 */
public class TextStutusModel {

    private String text;
    /**
     * Gson leaves this at 0, a status card, when the JSON has no viewtype.
     */
    private int viewtype;

    public String getText() {
        return text;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }
}
