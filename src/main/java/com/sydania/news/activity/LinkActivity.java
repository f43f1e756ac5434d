package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.sydania.news.R;
import com.sydania.news.fragment.LinkFragment;

/**
 * Shows one link in a LinkFragment, which is added in the first onCreate and restored after.
 */
public final class LinkActivity extends BaseActivity {

    public static Intent createLinkIntent(Context context, String link) {
        return new Intent(context, LinkActivity.class)
                .putExtra("arg_link", link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frn_activity_link);

        Toolbar toolbar = (Toolbar) findViewById(R.id.frn_toolbar);
        ImageView logo = (ImageView) findViewById(R.id.frn_image_logo);
        setSupportActionBar(toolbar);
        setupLogo(logo);
        setupActionBar();

        Intent intent = getIntent();

        Bundle args = new Bundle();
        LinkFragment fragment = new LinkFragment();
        String link = intent.getStringExtra("arg_link");
        // The fragment reads these arguments; the type is set to null on purpose.
        args.putBoolean("isDefault", true);
        args.putString("link", link);
        args.putString("type", null);
        fragment.setArguments(args);
        // On recreation the fragment manager restores the old fragment, so none is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frn_layout_container, fragment).commit();
        }
    }
}
