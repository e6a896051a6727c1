package com.braratia.resimliyilbasimesajlari2018.service;

import com.braratia.resimliyilbasimesajlari2018.model.AdsResponse;

import unnamed.bz;
import unnamed.cv;
import unnamed.di;

public interface AdsService {
    @cv(a = "ads/{packageName}")
    bz<AdsResponse> getAds(@di(a = "packageName") String packageName);
}
