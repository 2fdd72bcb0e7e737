package com.ab.model;

/**
 * Replacement for AndBase's AbMenuItem (AndBase is not served by any registry): one text entry of a pop-up menu.
 */
public class AbMenuItem {

    private final String text;

    public AbMenuItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
