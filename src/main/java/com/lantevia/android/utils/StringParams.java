package com.lantevia.android.utils;

import com.loopj.android.http.RequestParams;

public class StringParams extends RequestParams {


    /**
     * it's better to use after you have create this object
     */
    public StringParams with(String key, String value){
        put(key, value);
        return this;
    }
}
