/*
 * Plain mutable holder for a lottery cell. Getters return whatever the setters last stored; id is
 * 0 and the other fields are null until set.
 */
package com.valtaza.store.api.bean;

import android.graphics.Bitmap;

/**
 * One cell of the nine-grid lottery: its id, name, icon and cell background.
 */
public class Prize {
    private int id;
    private String name;
    private Bitmap icon;
    /**
     * Holds a Bitmap used as the cell's background image, not a colour value.
     */
    private Bitmap bgColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Bitmap getBgColor() {
        return bgColor;
    }

    public void setBgColor(Bitmap bgColor) {
        this.bgColor = bgColor;
    }
}
