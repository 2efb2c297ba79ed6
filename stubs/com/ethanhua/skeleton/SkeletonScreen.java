// Stand-in for the ethanhua Skeleton library (not served): a placeholder shown while content loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
