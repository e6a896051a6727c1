package com.braratia.resimliyilbasimesajlari2018.model;

import unnamed.ba;
import unnamed.bc;

public class TokenResponse {

    @ba
    @bc(a = "token")
    private String token;


    /**
     * Result type of LoginService.login, wrapping a single token string.
     */
    public String getToken() {
        return token;
    }
}
