/*
 * Shows a horizontal strip of small tag chips, each a card coloured from one list with text from a
 * parallel list of names. It receives names and colours already resolved from Realm by the pager
 * and grid adapters and does no lookups of its own.
 */
package com.solsavel.imaganize.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Utils.StringUtils;

import java.util.ArrayList;

public class PagerTagAdapter extends RecyclerView.Adapter<PagerTagAdapter.PagerTagViewHolder> {

    ArrayList<String> tags;
    /**
     * Must be at least as long as tags, because the item count comes from tags alone.
     */
    ArrayList<Integer> colors;

    public PagerTagAdapter(ArrayList<String> tags, ArrayList<Integer> colors) {
        this.tags = tags;
        this.colors = colors;
    }

    @NonNull
    @Override
    public PagerTagAdapter.PagerTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pager_tag_layout, parent, false);
        return new PagerTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerTagAdapter.PagerTagViewHolder holder, int position) {
        // Names pass through StringUtils.ellipsize with 8 before display. The colour is applied as
        // a colour int, not a resource id.
        holder.tv.setText(StringUtils.ellipsize(tags.get(position),8));
        holder.cardView.setCardBackgroundColor(colors.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Returns the base implementation's value, which is NO_ID because stable ids are not
        // enabled here.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class PagerTagViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        CardView cardView;
        public PagerTagViewHolder(@NonNull View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.pagerTagText);
            cardView = itemView.findViewById(R.id.pagerTagCV);
        }
    }

}
