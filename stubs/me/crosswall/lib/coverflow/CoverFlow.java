/*
 * Stand-in for the crosswall coverflow library (not served by the registry): sets a ViewPager's page
 * margin and a PageTransformer that shrinks the pages beside the centre one.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * build() applies the settings at once unless no ViewPager was given; the transformer caps
 * distance at 1, so with scale 0.2 a page at position 0.5 shrinks to 0.9 and shifts by -0.5 times
 * spaceSize.
 */
public class CoverFlow {

    private final ViewPager viewPager;
    private final float pagerMargin;
    private final float scale;
    private final float spaceSize;

    private CoverFlow(Builder builder) {
        this.viewPager = builder.viewPager;
        this.pagerMargin = builder.pagerMargin;
        this.scale = builder.scale;
        this.spaceSize = builder.spaceSize;
        if (viewPager != null) {
            apply();
        }
    }

    private void apply() {
        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(Math.abs(position), 1f);
                float pageScale = 1f - scale * distance;
                page.setScaleX(pageScale);
                page.setScaleY(pageScale);
                page.setTranslationX(-position * spaceSize);
            }
        });
    }

    public static class Builder {

        private ViewPager viewPager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
