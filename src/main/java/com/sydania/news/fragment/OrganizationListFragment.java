package com.sydania.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.config.ConfigManager;
import com.sydania.news.widget.FastScrollRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Lists the organizations of the feed, [{"name": ...}, ...], by name with a letter index, and
 * filters them by a text their names contain.
 */
public class OrganizationListFragment extends Fragment {

    private static final String TAG = OrganizationListFragment.class.getSimpleName();

    private final List<String> organizations = new ArrayList<>();
    private final OrganizationAdapter adapter = new OrganizationAdapter();
    private String query = "";
    private FastScrollRecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (FastScrollRecyclerView) inflater.inflate(R.layout.frn_fragment_organization_list, container, false);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadOrganizations();
        return listView;
    }

    public void filter(String text) {
        // Query and names are both lowercased in the default locale, so matching ignores case.
        // Null clears the filter, and "" matches every name.
        query = text == null ? "" : text.toLowerCase(Locale.getDefault());
        adapter.show(organizations, query);
    }

    private void loadOrganizations() {
        // The feed is read off the main thread. Results are handed back through this handler
        // because the list and adapter may only be touched on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(ConfigManager.getInstance().readFeed("organizations.json"));
                    final List<String> names = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        names.add(array.getJSONObject(i).getString("name"));
                    }
                    // The letter index records the first name of each letter, so names must be
                    // sorted first. For example, "apple", "Banana", "berry" give A at 0 and B at
                    // 1.
                    Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // organizations changes only here, on the main thread, so filter()
                            // never sees a half-filled list.
                            organizations.addAll(names);
                            adapter.show(organizations, query);
                            // The index is built on the list's first draw, so the list shows once
                            // the adapter holds the organizations.
                            listView.setAdapter(adapter);
                            listView.addItemDecoration(new FastScrollRecyclerView.SectionOverlayDecoration(getContext()));
                            listView.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // On failure nothing is posted, so the list is never made visible here.
                    Log.w(TAG, "organizations not loaded", e);
                }
            }
        }).start();
    }

    private static class OrganizationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements FastScrollRecyclerView.IndexedAdapter {

        private final List<String> shown = new ArrayList<>();
        private final HashMap<String, Integer> letterIndex = new HashMap<>();

        void show(List<String> organizations, String query) {
            shown.clear();
            letterIndex.clear();
            for (String name : organizations) {
                if (name.toLowerCase(Locale.getDefault()).contains(query)) {
                    // Letters are upper-cased, so "apple" and "Avocado" share the index entry "A".
                    String letter = name.substring(0, 1).toUpperCase(Locale.getDefault());
                    if (!letterIndex.containsKey(letter)) {
                        // Positions are within the filtered list, so the index is rebuilt on every
                        // filter.
                        letterIndex.put(letter, shown.size());
                    }
                    shown.add(name);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public HashMap<String, Integer> getLetterIndex() {
            return letterIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(shown.get(position));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
