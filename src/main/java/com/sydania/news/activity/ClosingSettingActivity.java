package com.sydania.news.activity;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.sydania.news.R;
import com.sydania.news.fragment.OrganizationListFragment;

/**
 * Hosts the organization list and filters it from the search box in the action bar.
 */
public final class ClosingSettingActivity extends BaseActivity {

    private SearchView searchView;
    private OrganizationListFragment organizationListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frn_activity_closing_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.frn_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();

        // The fragment comes from the layout, so it exists before the menu is created.
        organizationListFragment = (OrganizationListFragment) getSupportFragmentManager().findFragmentById(R.id.frn_fragment_closing_settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.frn_activity_closing_settings, menu);

        searchView = (SearchView) menu.findItem(R.id.frn_menu_search).getActionView();
        searchView.setQueryHint(getString(R.string.frn_search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering only while the search view is expanded avoids filtering on text
                // changes that happen while it is collapsed.
                if (!searchView.isIconified()) {
                    organizationListFragment.filter(newText);
                }
                return false;
            }
        });

        return true;
    }
}
