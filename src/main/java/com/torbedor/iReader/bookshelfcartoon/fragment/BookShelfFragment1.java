/*
 * Fragment that inflates the bookshelf layout on its first onCreateView and keeps that root in
 * mRootView, so later calls return the same view rather than inflating again. startUrl passes a
 * url and bundle to PluginRely, which opens the target from the host activity.
 */
package com.torbedor.iReader.bookshelfcartoon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.base.mvp.BaseFragment;
import com.torbedor.ireadercartoon.bookshelf.R;
import com.torbedor.ireadercartoon.plugin.PluginRely;

public class BookShelfFragment1 extends BaseFragment {

    private ViewGroup mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null){
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_bookshelf, container, false);
        }
        return mRootView;
    }

    public void startUrl(String url, Bundle bundle){
        PluginRely.startActivityOrFragment(getActivity(), url, bundle);
    }
}
