/*
 * Pairs a title with a drawable resource id; ImageAdapter reads imageRes directly from within the
 * same package.
 */
package com.mivanix.tickets.adapter;

public class ImageItem {
    int imageRes;
    String title;
    public ImageItem(String title, int imageRes){
        this.title=title;
        this.imageRes=imageRes;
    }
    public String getTitle(){
        return this.title;
    }
}
