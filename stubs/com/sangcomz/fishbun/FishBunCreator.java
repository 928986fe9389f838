/*
 * Stand-in for FishBun (not served by the registry): the album-picker settings; startAlbum() starts
 * the "com.sangcomz.fishbun.PICK" Intent for result with the request code (27 unless set).
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public final class FishBunCreator {

    /** FishBun's default album request code; the app checks 27 where it sets none. */
    private static final int DEFAULT_REQUEST_CODE = 27;

    private final Activity activity;
    private final ImageAdapter imageAdapter;
    private int requestCode = DEFAULT_REQUEST_CODE;
    private int maxCount = 10;

    FishBunCreator(Activity activity, ImageAdapter imageAdapter) {
        this.activity = activity;
        this.imageAdapter = imageAdapter;
    }

    public FishBunCreator setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public FishBunCreator setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent("com.sangcomz.fishbun.PICK");
        intent.putExtra("max_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
