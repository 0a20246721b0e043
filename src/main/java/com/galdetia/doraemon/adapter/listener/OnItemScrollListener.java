package com.galdetia.doraemon.adapter.listener;

/**
 * Told which page a paging list shows after each change.
 */
public interface OnItemScrollListener {
    /**
     * @param position    the page now shown
     * @param scrollState the RecyclerView scroll state at that moment
     */
    void onScrolled(int position, int scrollState);
}
