/*
 * Drives a paging banner. A PagerSnapHelper snaps the pages, a main-thread Handler posts the
 * advance runnable, and a scroll listener records which page a swipe settles on.
 * onAttachedToRecyclerView wires up the snapping, scroll and window listeners and starts the
 * timer; onDetachedFromRecyclerView removes each of them again. currentPosition is the shared page
 * state: advance increments it, pageListener overwrites it after a swipe, setItems resets it to 0.
 * Each change is reported to the optional OnItemScrollListener.
 */
package com.galdetia.doraemon.adapter.home.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.home.AdAdapter;
import com.galdetia.doraemon.adapter.listener.OnItemScrollListener;
import com.repaas.fitness.ninethfitfitness.R;

import java.util.List;

/**
 * Banner slideshow: one picture a page, as wide as the RecyclerView, snapping page by page.
 * While attached to a RecyclerView it moves to the next page every interval ms, back to the first
 * after the last; an interval of 0 or less stops that. The timer also pauses while the
 * RecyclerView is off the window.
 */
public abstract class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_banner);
        }
    }

    /**
     * Used only for resources at bind time: the inset and the border width.
     */
    private final Context context;
    /**
     * The caller's list, kept by reference and read on every bind and count. It must not be null,
     * because getItemCount calls size on it.
     */
    private List<BannerItem> items;
    /**
     * Tied to the main looper, so advance runs on the thread that may touch the RecyclerView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Null while not attached; advance and startAutoScroll check it before scrolling or posting.
     */
    private RecyclerView recyclerView;
    private OnItemScrollListener scrollListener;
    private int interval;
    private int currentPosition;
    /**
     * Style value from setStyle, not an adapter position; onBindViewHolder reads it as
     * this.position because its own parameter has the same name.
     */
    private int position;
    private int frameStyle;
    private String frameColor;

    /**
     * Each run moves one page forward and wraps around. With 3 items at page 2, 2 + 1 < 3 is
     * false, so it goes to 0. With one item or none it does not scroll but still reschedules, so
     * later items are picked up.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // Returns without reposting, so the loop ends until startAutoScroll posts it again.
            if (recyclerView == null || interval <= 0) {
                return;
            }
            if (items.size() > 1) {
                currentPosition = (currentPosition + 1 < items.size()) ? currentPosition + 1 : 0;
                recyclerView.smoothScrollToPosition(currentPosition);
                if (scrollListener != null) {
                    // The target page is reported at once, with whatever scroll state the
                    // RecyclerView has at this call.
                    scrollListener.onScrolled(currentPosition, recyclerView.getScrollState());
                }
            }
            // The runnable reposts itself, so a single post keeps the loop running.
            handler.postDelayed(this, interval);
        }
    };

    private final RecyclerView.OnScrollListener pageListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Dragging and settling states are ignored; the page is read only once scrolling
            // stops.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // With no layout manager or no child to snap to, the current page is left unchanged.
            View snapView = (layoutManager != null) ? snapHelper.findSnapView(layoutManager) : null;
            if (snapView == null) {
                return;
            }
            int page = layoutManager.getPosition(snapView);
            if (page != RecyclerView.NO_POSITION) {
                // Auto-advance then continues from the page the user swiped to, not from the page
                // it last scrolled to.
                currentPosition = page;
                if (scrollListener != null) {
                    scrollListener.onScrolled(page, newState);
                }
            }
        }
    };

    /**
     * Detaching from the window only cancels the pending step. Reattaching restarts the timer with
     * a full interval.
     */
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            startAutoScroll();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            handler.removeCallbacks(advance);
        }
    };

    public BannerAdapter(Context context, List<BannerItem> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(BannerItem item);

    public void setOnScrollListener(OnItemScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Jumps to page 0 without animation. The listener hears about page 0 only when the new list is
     * non-empty. The timer is not restarted, so the next advance keeps its existing schedule.
     */
    public void setItems(List<BannerItem> items) {
        this.items = items;
        currentPosition = 0;
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (scrollListener != null && !items.isEmpty()) {
            scrollListener.onScrolled(0, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * @param interval ms between automatic page changes; 0 or less turns them off
     */
    public void setInterval(int interval) {
        this.interval = interval;
        // Cancels any pending step and reposts it, so a new interval takes effect with a fresh
        // full delay.
        startAutoScroll();
    }

    /**
     * @param position   0 lets the picture fill the page; any other value leaves a margin round it
     * @param frameStyle corner radius of the picture: 1 gives 10 px, 2 gives 24, 3 gives 200,
     *                   anything else square corners
     * @param frameColor colour of the picture's border; empty for none
     */
    public void setStyle(int position, int frameStyle, String frameColor) {
        this.position = position;
        this.frameStyle = frameStyle;
        this.frameColor = frameColor;
        // Rebinds every page so that padding, corners and border follow the new values.
        notifyDataSetChanged();
    }

    private void startAutoScroll() {
        // Removing first keeps at most one advance pending, so repeated calls do not speed up the
        // slideshow.
        handler.removeCallbacks(advance);
        if (recyclerView != null && interval > 0) {
            handler.postDelayed(advance, interval);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(pageListener);
        recyclerView.addOnAttachStateChangeListener(windowListener);
        startAutoScroll();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The timer is stopped before the reference is dropped; advance would return early anyway
        // once recyclerView is null.
        handler.removeCallbacks(advance);
        recyclerView.removeOnScrollListener(pageListener);
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        // Releases the snap helper's hold on this RecyclerView.
        snapHelper.attachToRecyclerView(null);
        this.recyclerView = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        // Forcing MATCH_PARENT makes each page as wide as the RecyclerView, which the snapping
        // relies on to show one picture at a time.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BannerItem item = items.get(position);

        // Any nonzero style position puts the same inset on all four sides.
        int margin = (this.position == 0) ? 0 : context.getResources().getDimensionPixelSize(R.dimen.adapter_banner_inset);
        holder.itemView.setPadding(margin, margin, margin, margin);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(AdAdapter.cornerRadius(frameStyle));
        // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot parse.
        if (!TextUtils.isEmpty(frameColor)) {
            roundingParams.setBorder(Color.parseColor(frameColor), context.getResources().getDimension(R.dimen.adapter_frame_stroke));
        }
        holder.image.getHierarchy().setRoundingParams(roundingParams);
        holder.image.setImageURI(item.getImageUrl());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
