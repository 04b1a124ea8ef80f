// Stand-in for the consent library's ConsentSDK (not on Maven Central): a plain ad request,
// as for a user who gave consent.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
