/*
 * Shows Baidu map search suggestions in a RecyclerView, one row per SuggestionInfo displaying its
 * key. Taps are handed to an AdapterView.OnItemClickListener set separately, which gets a null
 * parent and the row position as both position and id.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.obvoto.careasy.scheduledbus.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter {

    public SuggestionAdapter(List<SuggestionResult.SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SuggestionResult.SuggestionInfo getSuggestion(int pos) {
        // Gives null for a null or empty list, while an out-of-range index on a non-empty list
        // still throws.
        return suggestions != null && !suggestions.isEmpty() ? suggestions.get(pos) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestionHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.scheduledbus_suggestion_item, parent, false
                )
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuggestionHolder realHolder = (SuggestionHolder) holder;
        realHolder.keyText.setText(suggestions.get(position).key);

        // The position is stored in the tag at bind time and read back on click, since the
        // listener outlives this call.
        realHolder.itemView.setTag(position);
        realHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // The listener is read when the click happens, so it can be set or replaced after
                // rows are bound. Clicks are ignored while it is null.
                if (itemClickListener != null) {
                    // No AdapterView exists here, so the parent is null and the position doubles
                    // as the id.
                    itemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return suggestions != null ? suggestions.size() : 0;
    }



    public static class SuggestionHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView keyText;

        public SuggestionHolder(View view) {
            super(view);
            rootView = view;
            keyText = (TextView) view.findViewById(R.id.location_name_tv);
        }
    }

    private List<SuggestionResult.SuggestionInfo> suggestions;
    private AdapterView.OnItemClickListener itemClickListener;
}
