package com.braratia.resimliyilbasimesajlari2018.model;

import java.io.Serializable;

import unnamed.ba;
import unnamed.bc;

/**
 * A model class for an Ad
 */

public class Ad implements Serializable {
    /**
     * Serializable because the list is stored through ObjectSerializer. Changing these fields can
     * make previously stored lists unreadable.
     */
    @ba
    @bc(a = "name")
    private String name;
    @ba
    @bc(a = "url")
    private String url;
    @ba
    @bc(a = "priority")
    private int priority;


    public String getName() {
        return name;
    }


    public String getUrl() {
        return url;
    }


    public int getPriority() {
        return priority;
    }
}
