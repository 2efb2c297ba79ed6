// Stand-in for the ethanhua Skeleton library (not served): while shown, the view is taken out of
// its parent and the placeholder layout stands in its place, with its layout params; hide() puts
// the view back. No shimmer.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class ViewSkeletonScreen implements SkeletonScreen {

    private final View view;
    private final int layout;
    private ViewGroup parent;
    private View placeholder;

    private ViewSkeletonScreen(Builder builder) {
        view = builder.view;
        layout = builder.layout;
    }

    @Override
    public void show() {
        if (placeholder != null || !(view.getParent() instanceof ViewGroup)) {
            return;
        }
        parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        placeholder = LayoutInflater.from(view.getContext()).inflate(layout, parent, false);
        parent.removeViewAt(index);
        parent.addView(placeholder, index, params);
    }

    @Override
    public void hide() {
        if (placeholder == null) {
            return;
        }
        int index = parent.indexOfChild(placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        parent.removeViewAt(index);
        parent.addView(view, index, params);
        placeholder = null;
    }

    public static class Builder {

        private final View view;
        private int layout;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
