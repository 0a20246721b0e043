/*
 * Full-screen dialog that loads one URL into a WebView. Title, URL and the two visibility flags
 * are stored by the setters in the arguments Bundle through args(), which creates it on first use.
 * onCreateView reads them back, so recreation restores the same page. The WebView is created with
 * the view and destroyed in onDestroyView.
 */
package com.galdetia.doraemon.fragment.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.repaas.fitness.ninethfitfitness.R;

/**
 * Full-screen page showing one URL in a WebView, under a title bar with a close button and an
 * optional share button. The setters are called before show(); they keep their values in the
 * arguments so the page survives being recreated.
 */
public class WebViewFragment extends DialogFragment {

    /**
     * Argument keys shared by the setters and onCreateView.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";
    private static final String ARG_SHOW_SHARE = "showShare";
    private static final String ARG_SHOW_TITLE = "showTitle";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        Bundle args = args();
        final String url = args.getString(ARG_URL);

        View titleBar = view.findViewById(R.id.web_title_bar);
        // The title bar is shown unless setShowTitle(false) was called.
        titleBar.setVisibility(args.getBoolean(ARG_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);

        TextView titleText = view.findViewById(R.id.web_title);
        titleText.setText(args.getString(ARG_TITLE));

        view.findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View shareButton = view.findViewById(R.id.web_share);
        // Hidden by default. INVISIBLE rather than GONE keeps its space, so the title bar layout
        // does not shift.
        shareButton.setVisibility(args.getBoolean(ARG_SHOW_SHARE, false) ? View.VISIBLE : View.INVISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares only the URL as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(intent, getString(R.string.web_share_chooser)));
            }
        });

        webView = view.findViewById(R.id.web_view);
        // JavaScript is enabled for every loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page stay in this WebView instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the WebView with the view; nulling the field keeps the destroyed instance from
        // being used.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    public void setTitle(String title) {
        args().putString(ARG_TITLE, title);
    }

    public void setUrl(String url) {
        args().putString(ARG_URL, url);
    }

    public void setShowShare(Boolean showShare) {
        // Boolean.TRUE.equals turns null into false instead of throwing on unboxing.
        args().putBoolean(ARG_SHOW_SHARE, Boolean.TRUE.equals(showShare));
    }

    public void setShowTitle(boolean showTitle) {
        args().putBoolean(ARG_SHOW_TITLE, showTitle);
    }

    /**
     * Creates and attaches a Bundle on first use, so any setter can run first and all setters
     * write into the same Bundle.
     */
    private Bundle args() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }
}
