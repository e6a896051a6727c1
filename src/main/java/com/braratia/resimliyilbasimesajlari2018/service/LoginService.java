package com.braratia.resimliyilbasimesajlari2018.service;

import com.braratia.resimliyilbasimesajlari2018.api.Credentials;
import com.braratia.resimliyilbasimesajlari2018.model.TokenResponse;

import unnamed.bz;
import unnamed.cq;
import unnamed.de;

public interface LoginService {
    @de(a = "auth/login")
    bz<TokenResponse> login(@cq Credentials credentials);
}
