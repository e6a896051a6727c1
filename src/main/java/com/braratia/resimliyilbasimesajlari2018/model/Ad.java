/*
 * Gson model for one ad entry, where name, url and priority map to JSON keys of the same names. It
 * is Serializable so lists of ads can be stored through ObjectSerializer.
 */
package com.braratia.resimliyilbasimesajlari2018.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model class for an Ad
 */

public class Ad implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("priority")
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
