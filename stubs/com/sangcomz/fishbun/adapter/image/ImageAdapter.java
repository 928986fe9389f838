/*
 * Stand-in for FishBun (not served by the registry): the image-loading adapter type handed to
 * FishBun.setImageAdapter.
 */
package com.sangcomz.fishbun.adapter.image;

public interface ImageAdapter {
}
