package com.prinera.quickapp.item;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the hide and arrange grids, with its check mark.
 */
public class ItemGridViewHideApp extends ItemApp {
    private boolean isChoose;

    public ItemGridViewHideApp(String name, String pack, Drawable icon) {
        super(name, pack, icon);
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
