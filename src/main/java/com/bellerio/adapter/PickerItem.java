package com.bellerio.adapter;

/**
 * One row of a picker wheel: the text shown and the value it stands for.
 */
public class PickerItem {
    private String text;
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
