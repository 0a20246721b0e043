/*
 * Shows at most one Ad; getItemCount returns 0 while there is none, so onBindViewHolder runs only
 * once setAd has stored an ad. Subclasses handle taps through onItemClick. Both setAd and setStyle
 * redraw the list. A bind turns the frame style into a Fresco rounding with an optional border,
 * uses the same radius for the title button and places the button by gravity. Colour strings go
 * through Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
 */
package com.galdetia.doraemon.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.repaas.fitness.ninethfitfitness.R;

/**
 * Shows the one ad: its picture with the title as a button over it. Empty until setAd.
 */
public abstract class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    /**
     * Immutable once built; this adapter reads only the image and title and hands the whole Ad to
     * onItemClick.
     */
    public static class Ad {
        public enum Type {
            web, phone, email, fb, yt, ig, line, non
        }

        private final Type type;
        private final String title;
        private final String image;
        private final String link;

        public Ad(Type type, String title, String image, String link) {
            this.type = type;
            this.title = title;
            this.image = image;
            this.link = link;
        }

        public Type getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_ad);
            title = itemView.findViewById(R.id.txt_ad_title);
        }
    }

    /**
     * Used to read the border dimension and the default colours during a bind.
     */
    private final Context context;
    private Ad ad;
    /**
     * 0 until setStyle, which gives square corners.
     */
    private int frameStyle;
    private String frameColor;
    /**
     * Shares its name with onBindViewHolder's parameter, so the bind must read it as
     * this.position.
     */
    private int position;
    private String buttonBackgroundColor;
    private String buttonTitleColor;

    public AdAdapter(Context context) {
        this.context = context;
    }

    public abstract void onItemClick(Ad item);

    public void setAd(Ad ad) {
        this.ad = ad;
        // A full refresh is needed because the count changes between 0 and 1.
        notifyDataSetChanged();
    }

    /**
     * @param frameStyle            corner radius of the picture: 1 gives 10 px, 2 gives 24, 3 gives 200,
     *                              anything else square corners
     * @param frameColor            colour of the picture's border; empty for none
     * @param position              where the title button sits on the picture: 1 centre, 2 bottom start,
     *                              3 bottom end, anything else bottom centre
     * @param buttonBackgroundColor background of the title button; empty keeps the default
     * @param buttonTitleColor      text colour of the title button; empty keeps the default
     */
    public void setStyle(int frameStyle, String frameColor, int position, String buttonBackgroundColor, String buttonTitleColor) {
        this.frameStyle = frameStyle;
        this.frameColor = frameColor;
        this.position = position;
        this.buttonBackgroundColor = buttonBackgroundColor;
        this.buttonTitleColor = buttonTitleColor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured so the click listener reports the ad that was bound to this row.
        final Ad item = ad;
        // Raw pixels, not scaled by density: style 2 gives 24 px on every screen.
        float radius = cornerRadius(frameStyle);

        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        if (!TextUtils.isEmpty(frameColor)) {
            // The border width comes from a dimension resource; without a frame colour the picture
            // is only rounded.
            roundingParams.setBorder(Color.parseColor(frameColor), context.getResources().getDimension(R.dimen.adapter_frame_stroke));
        }
        holder.image.getHierarchy().setRoundingParams(roundingParams);
        holder.image.setImageURI(item.getImage());

        holder.title.setText(item.getTitle());
        holder.title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        GradientDrawable buttonBackground = new GradientDrawable();
        // The button uses the picture's radius, so both share one corner shape.
        buttonBackground.setCornerRadius(radius);
        buttonBackground.setColor(!TextUtils.isEmpty(buttonBackgroundColor)
                ? Color.parseColor(buttonBackgroundColor)
                : context.getResources().getColor(R.color.adapter_ad_button_background));
        holder.title.setBackground(buttonBackground);
        holder.title.setTextColor(!TextUtils.isEmpty(buttonTitleColor)
                ? Color.parseColor(buttonTitleColor)
                : context.getResources().getColor(R.color.adapter_text_light));

        // Assumes the title sits directly in a FrameLayout in item_ad; any other parent makes this
        // cast throw ClassCastException.
        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) holder.title.getLayoutParams();
        // this.position is the configured placement, not the adapter position the parameter holds.
        if (this.position == 1) {
            titleParams.gravity = Gravity.CENTER;
        } else if (this.position == 2) {
            titleParams.gravity = Gravity.BOTTOM | Gravity.START;
        } else if (this.position == 3) {
            titleParams.gravity = Gravity.BOTTOM | Gravity.END;
        } else {
            titleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // Set again so the new gravity takes effect on the next layout.
        holder.title.setLayoutParams(titleParams);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (ad == null) ? 0 : 1;
    }

    /**
     * Frame style to corner radius in pixels: 1 gives 10, 2 gives 24, 3 gives 200, else 0.
     */
    public static int cornerRadius(int frameStyle) {
        if (frameStyle == 1) {
            return 10;
        } else if (frameStyle == 2) {
            return 24;
        } else if (frameStyle == 3) {
            return 200;
        }
        return 0;
    }
}
