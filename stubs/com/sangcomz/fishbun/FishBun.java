/*
 * Stand-in for FishBun (not served by the registry): entry of the album-picker builder chain; the
 * picked images come back in onActivityResult as the "intent_path" extra, an ArrayList of Uri
 * (pickedResult builds such a result Intent for a try or a test).
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public final class FishBun {

    /** Extra key of the picked images in the result Intent (read by the app as "intent_path"). */
    static final String INTENT_PATH = "intent_path";

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBunCreator setImageAdapter(ImageAdapter imageAdapter) {
        return new FishBunCreator(activity, imageAdapter);
    }

    /**
     * Stand-in hook for a try or a test: the result Intent the album would hand back with
     * RESULT_OK, holding the picked image Uris under "intent_path".
     */
    public static Intent pickedResult(List<Uri> pickedImages) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(INTENT_PATH,
                pickedImages == null ? new ArrayList<Uri>() : new ArrayList<>(pickedImages));
        return data;
    }
}
