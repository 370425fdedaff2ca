/*
 * Holds an app's label, package name and icon, all set once in the constructor and never changed;
 * equality is Object's, by identity.
 */
package com.prinera.quickapp.item;

import android.graphics.drawable.Drawable;

/**
 * An installed app: its label, package name and icon.
 */
public class ItemApp {
    private String name;
    private String pack;
    private Drawable icon;

    public ItemApp(String name, String pack, Drawable icon) {
        this.name = name;
        this.pack = pack;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPack() {
        return pack;
    }

    public Drawable getIcon() {
        return icon;
    }
}
