package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.base.AppInitializer;
import com.brivelia.live.util.KeyNavListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adapter for the date strip. Each item is a millisecond timestamp, shown as a weekday and MM-dd.
 */
public class DateAdapter extends RecyclerView.Adapter {
    private ArrayList<Long> dates;
    private KeyNavListener listener;
    private int normalColor = 0;
    private int focusColor = 0;
    private int selectedIndex = 0;
    private DateViewHolder selectedHolder;
    private View focusedView = null;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateHolder((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateHolder(parent, viewType);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        private class DateViews {
            TextView weekView;
            TextView dateView;
            boolean selected = true;
        }

        DateViews views = new DateViews();
        /**
         * Set on a DPAD_LEFT key-down so the row keeps the focus colour when focus leaves to the
         * left. The next focus change clears it.
         */
        boolean leftPressed = false;

        public DateViewHolder(View itemView) {
            super(itemView);
            views.weekView = itemView.findViewById(R.id.week);
            views.dateView = itemView.findViewById(R.id.date);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        v.setSelected(hasFocus);
                        // Normal colour is used only when focus is lost by something other than a
                        // left key press. Every other case gets the focus colour.
                        int color = !hasFocus && !leftPressed ? normalColor : focusColor;
                        views.weekView.setTextColor(color);
                        views.dateView.setTextColor(color);
                        leftPressed = false;
                        listener.onFocusChanged((View) v.getParent(), v, hasFocus, getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFocusMoved((View) v.getParent(), v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key events go to the listener. Without a listener this returns false and
                    // default navigation proceeds.
                    boolean b = false;
                    if (listener != null) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                leftPressed = true;
                            }
                        }
                        b = listener.onKeyEvent(keyCode, event, v, getAdapterPosition());
                    }
                    return b;
                }
            });
        }

        public void bind(int position) {
            // The Long is unboxed when passed to Date, so a null entry throws. "E" with
            // Locale.CHINA gives the abbreviated weekday name.
            Long date = dates.get(position);
            SimpleDateFormat week = new SimpleDateFormat("E", Locale.CHINA);
            views.weekView.setText(week.format(new Date(date)));
            SimpleDateFormat day = new SimpleDateFormat("MM-dd", Locale.CHINA);
            views.dateView.setText(day.format(new Date(date)));
        }
    }

    public DateAdapter(Context context) {
        this.context = context;
        // Grey #999999 for normal text, #00d2ff for focused text.
        normalColor = Color.parseColor("#999999");
        focusColor = Color.parseColor("#00d2ff");
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setListener(KeyNavListener itemListener) {
        this.listener = itemListener;
    }

    public Long getDate(int position) {
        // Returns null when no list is set or the position is out of range.
        if (dates != null && position >= 0 && position <= dates.size() - 1) {
            return dates.get(position);
        }
        return null;
    }

    public void setDates(ArrayList<Long> dates) {
        this.dates = dates;
        this.notifyDataSetChanged();
    }

    public DateViewHolder createDateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_epg_date, parent, false);
        DateViewHolder itemViewHolder = new DateViewHolder(view);
        view.setTag(itemViewHolder);
        return itemViewHolder;
    }

    public void bindDateHolder(DateViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Only on devices where excellentDevice is set does this move the focus colour. Elsewhere the
     * colouring from the focus listener stands. A null v leaves the colours as they are, and v
     * must be a row from this adapter.
     */
    public void setFocusedView(View v) {
        if (AppInitializer.excellentDevice) {
            if (v == null) {
                return;
            }
            DateViewHolder currentHolder;
            if (selectedHolder != null) {
                selectedHolder.views.weekView.setTextColor(normalColor);
                selectedHolder.views.dateView.setTextColor(normalColor);
            }
            currentHolder = (DateViewHolder) v.getTag();
            currentHolder.views.weekView.setTextColor(focusColor);
            currentHolder.views.dateView.setTextColor(focusColor);
            // Remembers the coloured row so the next call can reset it to normal.
            selectedHolder = currentHolder;
        }
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0 : dates.size();
    }
}
