/*
 * Keeps its own list of the photos in one grid. Callers replace, extend, clear or edit that list,
 * and each call sends the matching RecyclerView change notification. All lookups use DataBean
 * equality, which compares only the URL. Each cell loads its photo with Glide, shows the favourite
 * mark when isFavorite is set, and reports taps to the one registered listener.
 */
package com.ixnoria.kpopwallpapers.ui.home.tab;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixnoria.kpopwallpapers.R;
import com.ixnoria.kpopwallpapers.data.model.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo cells of one tab; items are told apart by URL.
 */
public class TabPageAdapter extends RecyclerView.Adapter<TabPageAdapter.ViewHolder> {
    private ArrayList<DataBean> mData = new ArrayList<>();
    private RecyclerViewEvent mListener;

    public interface RecyclerViewEvent {
        void onItemClick(DataBean dataBean, View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewEvent listener) {
        mListener = listener;
    }

    public void setData(List<DataBean> data) {
        // Copies the list, so later changes to the caller's list do not reach the adapter unless
        // it is passed in again.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Adds the photos not shown yet at the end.
     */
    public void append(List<DataBean> data) {
        int start = mData.size();
        for (DataBean dataBean : data) {
            // Example: shown [a, b] and incoming [b, c] give [a, b, c] and one insertion at index
            // 2; when every incoming photo is already shown, the inserted range is empty.
            if (!mData.contains(dataBean)) {
                mData.add(dataBean);
            }
        }
        notifyItemRangeInserted(start, mData.size() - start);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; edits made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<DataBean> getDataList() {
        return mData;
    }

    public void notifyItemFavorite(DataBean dataBean) {
        // The argument may be a different object, such as one parcelled back from the detail
        // screen; equality by URL finds the stored bean, whose flag is then updated in place.
        int position = mData.indexOf(dataBean);
        if (position >= 0) {
            mData.get(position).isFavorite = dataBean.isFavorite;
            notifyItemChanged(position);
        }
    }

    public void remove(DataBean dataBean) {
        int position = mData.indexOf(dataBean);
        if (position >= 0) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tab_page, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DataBean dataBean = mData.get(position);
        Glide.with(holder.itemView.getContext()).load(dataBean.mImageUrl).centerCrop().into(holder.mPhoto);
        holder.mFavorite.setVisibility(dataBean.isFavorite ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is read at tap time because the position at bind time goes
                    // stale after insertions or removals; it is NO_POSITION while the item is
                    // being removed.
                    mListener.onItemClick(dataBean, view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_photo)
        ImageView mPhoto;
        @BindView(R.id.image_favorite)
        ImageView mFavorite;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
