/*
 * Draws a row of count dots. Every bind builds a fresh oval GradientDrawable and sizes the dot
 * from dimension resources. setSelected moves the highlight by rebinding only the old and new
 * positions, while setCount and setStyle rebind all of them. selectedColor is fixed when setStyle
 * reads ThemeSettings, so a later theme change shows only after setStyle runs again.
 */
package com.galdetia.doraemon.adapter.home.banner;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.config.ThemeSettings;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * Page dots: one a page, the selected one larger and in the theme colour once setStyle ran.
 */
public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View dot;

        ViewHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.view_indicator_dot);
        }
    }

    /**
     * Not tied to any list; it shows the number of dots the caller last set.
     */
    private int count;
    private int selected;
    private int dotStyle;
    /**
     * Null means the selected dot falls back to the adapter_indicator_selected resource colour.
     */
    private Integer selectedColor;

    public IndicatorAdapter(int count) {
        this.count = count;
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the selection inside the new range: with selected 4, setCount(3) resets it to 0.
        if (selected >= count) {
            selected = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int previous = selected;
        selected = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    /**
     * @param layoutType the home layout: 0 colours the selected dot with the theme colour, other
     *                   layouts with the accent colour
     * @param dotStyle   2 draws the selected dot as a wide oval; other styles as a larger dot
     */
    public void setStyle(int layoutType, int dotStyle) {
        this.dotStyle = dotStyle;
        String color = (layoutType == 0) ? ThemeSettings.themeColor : ThemeSettings.accentColor;
        // An empty string gives null and so the resource colour. A non-empty string that cannot be
        // parsed makes Color.parseColor throw.
        selectedColor = TextUtils.isEmpty(color) ? null : Color.parseColor(color);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_indicator_dot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Resources resources = holder.itemView.getResources();
        boolean isSelected = (position == selected);
        int size = resources.getDimensionPixelSize(R.dimen.adapter_indicator_dot);
        int width = size;
        int height = size;
        int color = resources.getColor(R.color.adapter_indicator_normal);
        if (isSelected) {
            // Only the width grows while the height stays at the normal size, so the oval is
            // stretched sideways.
            if (dotStyle == 2) {
                width = resources.getDimensionPixelSize(R.dimen.adapter_indicator_dot_wide);
            } else {
                width = resources.getDimensionPixelSize(R.dimen.adapter_indicator_dot_selected);
                height = width;
            }
            color = (selectedColor != null) ? selectedColor : resources.getColor(R.color.adapter_indicator_selected);
        }

        // A new drawable on each bind means no two dots share background state.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        holder.dot.setBackground(shape);

        ViewGroup.LayoutParams params = holder.dot.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.dot.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
