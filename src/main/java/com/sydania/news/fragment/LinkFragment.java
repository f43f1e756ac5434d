package com.sydania.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of its "link" argument. For the default link, the pages it leads to open here
 * too; otherwise they go to the browser.
 */
public class LinkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // A WebViewClient keeps followed links inside this WebView. Without one, the WebView hands
        // them to the browser. Missing arguments throw here.
        if (getArguments().getBoolean("isDefault")) {
            webView.setWebViewClient(new WebViewClient());
        }
        webView.loadUrl(getArguments().getString("link"));
        return webView;
    }
}
