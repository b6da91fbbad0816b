/*
 * Holds display text for one entry, with two variants of a text that getLocalizedText chooses
 * between by locale, plus size and sort values.
 */
package com.melrolio.dragon.model;

import com.melrolio.util.StringFormatter;

public class LocalizedStrings {
    private String text;

    private String hint;
    private String textGlobal;
    private String textLocal;
    private String tip;
    /**
     * Unlike the other strings, label is not set in the constructor, so getLabel returns null
     * until setLabel is called.
     */
    private String label;
    private int width;
    private int height;
    /**
     * width, height and sortOrder start at zero by default.
     */
    private int sortOrder;

    public LocalizedStrings() {
        text = "";
        hint = "";
        textGlobal = "";
        textLocal = "";
        tip = "";
    }

    public String getText() {
        return text;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalizedText() {
        // Returns textLocal when StringFormatter reports a China locale and textGlobal otherwise;
        // both start empty, so a variant that was never set yields an empty string.
        return StringFormatter.isChinaLocale() ? textLocal : textGlobal;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }


    public String getTip() {
        return tip;
    }

    public void setSortOrder(int s) {
        sortOrder = s;
    }

    public void setTextGlobal(String textGlobal) {
        this.textGlobal = textGlobal;
    }

    public int getWidth() {
        return width;
    }

    public void setTextLocal(String textLocal) {
        this.textLocal = textLocal;
    }

    public int getHeight() {
        return height;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
