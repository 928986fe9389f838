/*
 * Stand-in for FishBun (not served by the registry): the Glide-based image adapter (the stand-in album
 * shows no images, so it loads nothing).
 */
package com.sangcomz.fishbun.adapter.image.impl;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class GlideAdapter implements ImageAdapter {

    public GlideAdapter() {
    }
}
