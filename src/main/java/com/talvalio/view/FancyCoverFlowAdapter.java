/*
 * Adapter base for FancyCoverFlow whose getView is final and hands every request to
 * getCoverFlowItem.
 */
package com.talvalio.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow的Adapter，子类在getCoverFlowItem中给出每一项
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup);
}
