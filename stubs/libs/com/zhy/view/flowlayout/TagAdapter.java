/*
 * Stand-in for the tag adapter of hongyang's FlowLayout (com.zhy:flowlayout-lib), which no
 * registry here serves. Holds the data; the subclass makes one tag view per datum.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
