package com.braratia.resimliyilbasimesajlari2018.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A model class for a list of Ads
 */


public class AdsResponse {
    @Expose
    @SerializedName("ads")
    private List<Ad> adsList = null;


    /**
     * The field starts as null, so this returns null if nothing filled it.
     */
    public List<Ad> getAds() {
        return adsList;
    }
}
