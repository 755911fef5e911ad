/*
 * LiveHallFragment whose resetSelectedTab sets sourceType to 3.
 */
package com.um.ushow.main.fragment;

public class ImageWallStateFragment extends LiveHallFragment {
    @Override
    public void resetSelectedTab() {
        sourceType = 3;
    }
}
