package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.base.AppStarter;
import com.brivelia.live.diagnostics.FocusKeyListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The date column. Each item is a millisecond timestamp, shown as a weekday and MM-dd.
 */
public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private ArrayList<Long> dates;
    FocusKeyListener itemListener;
    int weekColor = 0;
    int selectedColor = 0;
    private int selectedPosition = 0;
    private DateViewHolder selectedHolder;
    private Context context;

    public DateAdapter(Context context) {
        this.context = context;
        // Grey #999999 for normal text, #00d2ff for the selected day.
        weekColor = Color.parseColor("#999999");
        selectedColor = Color.parseColor("#00d2ff");
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemListener(FocusKeyListener itemListener) {
        this.itemListener = itemListener;
    }

    public Long getDate(int position) {
        // Returns null when no list is set or the position is out of range.
        if (dates != null && position >= 0 && position <= dates.size() - 1) {
            return dates.get(position);
        }
        return null;
    }

    public Long getItem(int position) {
        return getDate(position);
    }

    public void setDates(ArrayList<Long> dates) {
        this.dates = dates;
        selectedHolder = null;
        this.notifyDataSetChanged();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_date, parent, false);
        DateViewHolder holder = new DateViewHolder(view, this);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }

    /**
     * Moves the selected colour to row v, on capable devices only; elsewhere the colouring of the
     * focus listener stands. A null v leaves the colours as they are.
     */
    public void updateSelectedView(View v) {
        if (AppStarter.isExcellentDevice && v != null) {
            if (selectedHolder != null) {
                selectedHolder.views.weekText.setTextColor(weekColor);
                selectedHolder.views.dateText.setTextColor(weekColor);
            }
            DateViewHolder holder = (DateViewHolder) v.getTag();
            holder.views.weekText.setTextColor(selectedColor);
            holder.views.dateText.setTextColor(selectedColor);
            selectedHolder = holder;
        }
    }

    public void setSelectedView(View v) {
        updateSelectedView(v);
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        static final class DateViews {
            TextView weekText;
            TextView dateText;
        }

        final DateAdapter adapter;
        final DateViews views = new DateViews();
        /**
         * Set on a DPAD_LEFT key-down so the row keeps the selected colour when focus leaves to
         * the left. The next focus change clears it.
         */
        boolean selected = false;

        public DateViewHolder(View itemView, DateAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            views.weekText = (TextView) itemView.findViewById(R.id.week);
            views.dateText = (TextView) itemView.findViewById(R.id.date);
            itemView.setOnFocusChangeListener(new DateFocusListener(this, adapter));
            itemView.setOnClickListener(new DateClickListener(this, adapter));
            itemView.setOnKeyListener(new DateKeyListener(this, adapter));
        }

        void bind(int position) {
            // "E" with Locale.CHINA gives the short weekday name.
            Long date = adapter.dates.get(position);
            views.weekText.setText(new SimpleDateFormat("E", Locale.CHINA).format(new Date(date)));
            views.dateText.setText(new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(date)));
        }
    }
}
