package com.galdetia.doraemon.ui.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the custom-button adapters. Subclasses bind their own view types and hand every other
 * type back here through super.
 */
public abstract class BaseCustomButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types the subclass does not bind are left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
