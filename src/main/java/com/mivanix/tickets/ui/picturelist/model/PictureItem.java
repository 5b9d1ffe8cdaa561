/*
 * Plain holder for one picture entry. Its public type, value and title line up with the parameters
 * of ItemNavigator.openItem, and the image URL is read through its getter.
 */
package com.mivanix.tickets.ui.picturelist.model;

/**
 * A picture of the strip: its image URL, and the item it opens (type and value) with its title.
 */
public class PictureItem {
    public String type;
    public String value;
    public String title;
    String imageUrl;

    public PictureItem(String type, String value, String title, String imageUrl) {
        this.type = type;
        this.value = value;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
