/*
 * Gson model for the login reply, where getToken returns the "token" JSON field, or null when it
 * is absent.
 */
package com.braratia.resimliyilbasimesajlari2018.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @Expose
    @SerializedName("token")
    private String token;


    public String getToken() {
        return token;
    }
}
