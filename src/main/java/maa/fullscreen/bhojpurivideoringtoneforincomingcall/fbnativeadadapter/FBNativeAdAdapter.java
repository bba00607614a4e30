/*
 * Shows the wrapped adapter's rows and the ad rows as one list. adRows decides how many ads there
 * are, isAdPosition places them, and listPosition maps every other position back to the wrapped
 * adapter, which still creates and binds its own holders. An ad row is a grey "Sponsored" TextView
 * tagged with a NativeAd at bind time. adRows reads the manager on every call, so
 * setNativeAdsManager must be called before the list asks for counts.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.fbnativeadadapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAdsManager;

/**
 * Wraps a list adapter and places a native ad row after every adItemInterval rows of it, at most
 * adFrequancy ad rows, each holding the next ad of the NativeAdsManager. With enableSpanRow an ad
 * row spans the whole width of the grid.
 */
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter's view types must differ from 900, or onCreateViewHolder would build ad
     * holders for its rows.
     */
    private static final int TYPE_AD = 900;
    private final Builder param;

    private FBNativeAdAdapter(Builder param) {
        this.param = param;
        // Changes of the wrapped list reach the grid through this adapter.
        param.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Every change becomes a full refresh, because the number and place of ad rows
                // follow the wrapped list's size.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private int adRows() {
        // adItemInterval must be above 0 because it is the divisor. For example, 10 list rows at
        // interval 4 give 10/4 = 2 ad rows, or fewer when adFrequancy or the manager's count of
        // unique ads is lower.
        int rows = Math.min(param.adapter.getItemCount() / param.adItemInterval, param.adFrequancy);
        return Math.min(rows, param.nativeAdsManager.getUniqueNativeAdCount());
    }

    private boolean isAdPosition(int position) {
        // Positions fall into blocks of interval+1, and the last slot of each block is the ad.
        // With interval 4 and 2 ad rows, positions 4 and 9 are ads, while position 14 is a list
        // row because its block, 2, is not below adRows.
        int block = position / (param.adItemInterval + 1);
        return position % (param.adItemInterval + 1) == param.adItemInterval && block < adRows();
    }

    /**
     * The wrapped adapter's position for a list row: the position less the ad rows above it.
     */
    private int listPosition(int position) {
        // With interval 4 and 2 ad rows, position 5 maps to 5-1 = 4 and position 11 to 11-2 = 9.
        // The cap at adRows stops positions past the last ad from losing more rows than there are
        // ads.
        return position - Math.min(position / (param.adItemInterval + 1), adRows());
    }

    @Override
    public int getItemCount() {
        // Each ad row adds one to the wrapped count: 10 rows with 2 ads give 12.
        return param.adapter.getItemCount() + adRows();
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? TYPE_AD : param.adapter.getItemViewType(listPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_AD) {
            return param.adapter.onCreateViewHolder(parent, viewType);
        }
        TextView adView = new TextView(parent.getContext());
        adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setTextColor(Color.BLACK);
        adView.setPadding(16, 48, 16, 48);
        adView.setText("Sponsored");
        return new AdHolder(adView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdHolder) {
            // The manager is asked for its next ad on every bind; no ad is kept per row.
            holder.itemView.setTag(param.nativeAdsManager.nextNativeAd());
        } else {
            // Wrapped holders pass through unchanged; only the position is mapped.
            param.adapter.onBindViewHolder(holder, listPosition(position));
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(TextView itemView) {
            super(itemView);
        }
    }

    public static class Builder {
        private final RecyclerView.Adapter adapter;
        private int adItemInterval = 4;
        /**
         * Integer.MAX_VALUE leaves the ad count bounded only by the list size and the unique ads.
         */
        private int adFrequancy = Integer.MAX_VALUE;
        private NativeAdsManager nativeAdsManager;
        private GridLayoutManager gridLayoutManager;

        private Builder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(adapter);
        }

        /**
         * Rows of the wrapped list between two ad rows.
         */
        public Builder adItemInterval(int interval) {
            adItemInterval = interval;
            return this;
        }

        /**
         * The most ad rows the list shows.
         */
        public Builder adFrequancy(int frequency) {
            adFrequancy = frequency;
            return this;
        }

        public Builder setNativeAdsManager(NativeAdsManager manager) {
            nativeAdsManager = manager;
            return this;
        }

        public Builder enableSpanRow(GridLayoutManager layoutManager) {
            gridLayoutManager = layoutManager;
            return this;
        }

        public FBNativeAdAdapter build() {
            final FBNativeAdAdapter adAdapter = new FBNativeAdAdapter(this);
            if (gridLayoutManager != null) {
                // This replaces any lookup the grid manager already had. An ad row takes every
                // span, and each list row takes one.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adAdapter.isAdPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
            return adAdapter;
        }
    }
}
