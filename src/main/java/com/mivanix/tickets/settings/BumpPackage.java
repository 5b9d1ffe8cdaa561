/*
 * Plain holder for one bump package offer. Price and bump count are kept as text, exactly as
 * given, in public mutable fields.
 */
package com.mivanix.tickets.settings;

public class BumpPackage {
    public int id;
    public String name;
    public String description;
    public String price;
    public String bumps;

    public BumpPackage(int id, String name, String description, String price, String bumps) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.bumps = bumps;
    }
}
