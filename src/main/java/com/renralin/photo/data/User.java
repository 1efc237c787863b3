/*
 * Holds a level name and a level discount behind getters and setters. They start as "" and 0 until
 * a setter changes them.
 */
package com.renralin.photo.data;

public class User {
    private double levelDiscount = 0;
    private String level = "";

    public double getLevelDiscount() {
        return levelDiscount;
    }

    public void setLevelDiscount(double levelDiscount) {
        this.levelDiscount = levelDiscount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
