/*
 * Lists Booking rows, with taps passed to the subclass's onItemClick. Rows stay in a plain mode
 * until setStyle is called; after that, the styled flag is never cleared in this adapter. Each
 * bind sets, in either branch, every background, padding, elevation and icon property the other
 * branch may have changed, because rows are recycled. The text colour is chosen last, and time and
 * subtitle use it at reduced alpha.
 */
package com.galdetia.doraemon.adapter.home;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.repaas.fitness.ninethfitfitness.R;

import java.util.List;

/**
 * The member's recent bookings, one box a row. Until setStyle the boxes are plain, square and
 * flat; setIcon chooses the picture shown at the start of every box.
 */
public abstract class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ViewHolder> {

    /**
     * The order id is fixed at construction; the display texts are set afterwards.
     */
    public static class Booking {
        private final String orderId;
        private String title;
        private String time;
        private String subtitle;

        public Booking(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View box;
        final ImageView icon;
        final TextView title;
        final TextView time;
        final TextView subtitle;

        ViewHolder(View itemView) {
            super(itemView);
            box = itemView.findViewById(R.id.layout_booking_box);
            icon = itemView.findViewById(R.id.img_booking_icon);
            title = itemView.findViewById(R.id.txt_booking_title);
            time = itemView.findViewById(R.id.txt_booking_time);
            subtitle = itemView.findViewById(R.id.txt_booking_subtitle);
        }
    }

    /**
     * Held by reference and swapped whole by setItems.
     */
    private List<Booking> items;
    private int iconResId;
    /**
     * Turns on the styled branch in onBindViewHolder.
     */
    private boolean styled;
    /**
     * Corner radius in raw pixels, not scaled by density.
     */
    private int frameCorner;
    private int boxColor1;
    private int boxColor2;
    private int coachCorner;
    private int shadowColor1;
    private int shadowColor2;
    /**
     * Padding in dp around each box, converted with the screen density in the bind.
     */
    private int inset;
    /**
     * Any nonzero value lifts the box; 0 keeps it flat.
     */
    private int boxShadow;
    private boolean isCustomColorUse;

    public BookingAdapter(List<Booking> items) {
        this.items = items;
    }

    public abstract void onItemClick(Booking item);

    /**
     * @param drawableResId the picture at the start of each box; 0 shows none
     */
    public void setIcon(int drawableResId) {
        this.iconResId = drawableResId;
        notifyDataSetChanged();
    }

    public void setItems(List<Booking> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Styles every box: a gradient from boxColor1 to boxColor2 with frameCorner px corners, inset dp
     * of padding around it, a lift with shadows in the two shadow colours when boxShadow is not 0,
     * and a coachCorner px rounded backdrop in shadowColor1 behind the icon. With custom colours the
     * texts are light, otherwise dark. bookingStyle and unused0 concern the section around the
     * list, which the caller styles, not the rows.
     */
    public void setStyle(int bookingStyle, int frameCorner, int boxColor1, int boxColor2, int unused0, int coachCorner, int shadowColor1, int shadowColor2, int inset, int boxShadow, boolean isCustomColorUse) {
        this.styled = true;
        this.frameCorner = frameCorner;
        this.boxColor1 = boxColor1;
        this.boxColor2 = boxColor2;
        this.coachCorner = coachCorner;
        this.shadowColor1 = shadowColor1;
        this.shadowColor2 = shadowColor2;
        this.inset = inset;
        this.boxShadow = boxShadow;
        this.isCustomColorUse = isCustomColorUse;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Booking item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTime());
        holder.subtitle.setText(item.getSubtitle());

        // Both branches set the icon, so a recycled row never keeps a previous picture.
        if (iconResId != 0) {
            holder.icon.setImageResource(iconResId);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
        }

        float density = holder.itemView.getResources().getDisplayMetrics().density;
        // Dark text unless the styled branch switches to light.
        int textColor = holder.itemView.getResources().getColor(R.color.adapter_text_dark);
        if (styled) {
            // boxColor1 is on the left edge and boxColor2 on the right.
            GradientDrawable box = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{boxColor1, boxColor2});
            box.setCornerRadius(frameCorner);
            holder.box.setBackground(box);

            // An inset of 8 at density 2.0 gives 16 px on every side.
            int padding = Math.round(inset * density);
            holder.itemView.setPadding(padding, padding, padding, padding);

            if (boxShadow != 0) {
                holder.box.setElevation(holder.itemView.getResources().getDimension(R.dimen.adapter_booking_elevation));
                // Shadow colours can only be set from API 28; older devices show the lifted box
                // with their default shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    holder.box.setOutlineAmbientShadowColor(shadowColor1);
                    holder.box.setOutlineSpotShadowColor(shadowColor2);
                }
            } else {
                holder.box.setElevation(0);
            }

            GradientDrawable iconBackdrop = new GradientDrawable();
            // Raw pixels like frameCorner; the backdrop reuses shadowColor1 as its fill.
            iconBackdrop.setCornerRadius(coachCorner);
            iconBackdrop.setColor(shadowColor1);
            holder.icon.setBackground(iconBackdrop);

            if (isCustomColorUse) {
                textColor = holder.itemView.getResources().getColor(R.color.adapter_text_light);
            }
        } else {
            // Resets everything the styled branch may have set on a recycled row.
            holder.box.setBackgroundColor(holder.itemView.getResources().getColor(R.color.adapter_row_background));
            holder.itemView.setPadding(0, 0, 0, 0);
            holder.box.setElevation(0);
            holder.icon.setBackground(null);
        }
        holder.title.setTextColor(textColor);
        // 0xB3 is 179 of 255, about 70% opacity; only the alpha of textColor is replaced, the RGB
        // is kept.
        holder.time.setTextColor(ColorUtils.setAlphaComponent(textColor, 0xB3));
        holder.subtitle.setTextColor(ColorUtils.setAlphaComponent(textColor, 0xB3));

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
