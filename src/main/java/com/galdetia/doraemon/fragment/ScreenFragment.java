/*
 * Generic full-screen dialog page. Title and text travel in the arguments set by newInstance; the
 * list adapter and the action button are plain fields set afterwards. onCreateView fills the
 * layout from both and hides the text, list and button when their source is missing. Because
 * adapter and action live only in fields, they must be set before the view is created and are gone
 * if the system recreates the fragment.
 */
package com.galdetia.doraemon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.repaas.fitness.ninethfitfitness.R;

/**
 * A full-screen page with a title, an optional text, an optional list and an optional action
 * button; the screens the home tab opens use it in their plainest form.
 */
public class ScreenFragment extends DialogFragment {

    /**
     * Optional. When null at view creation the list is hidden.
     */
    private RecyclerView.Adapter<?> adapter;
    private String actionText;
    private Runnable action;

    /**
     * Both strings go into the arguments Bundle, which Android restores on recreation; text may be
     * null.
     */
    public static ScreenFragment newInstance(String title, String text) {
        ScreenFragment fragment = new ScreenFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * The button runs the action, then closes the screen.
     */
    public void setAction(String actionText, Runnable action) {
        this.actionText = actionText;
        this.action = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog styled as a full-screen light page without an action bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen, container, false);
        ((TextView) view.findViewById(R.id.screen_title)).setText(getArguments().getString("title"));
        TextView text = view.findViewById(R.id.screen_text);
        text.setText(getArguments().getString("text"));
        // Only null hides the text; an empty string keeps an empty but visible view.
        text.setVisibility(getArguments().getString("text") == null ? View.GONE : View.VISIBLE);
        RecyclerView list = view.findViewById(R.id.screen_list);
        // The layout manager is set only together with an adapter; a RecyclerView with an adapter
        // but no layout manager shows nothing.
        if (adapter != null) {
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapter);
        } else {
            list.setVisibility(View.GONE);
        }
        TextView button = view.findViewById(R.id.screen_action);
        if (action != null) {
            button.setText(actionText);
            button.setOnClickListener(v -> {
                action.run();
                // Dismissed after the action returns, so the action still runs while the screen is
                // attached.
                dismiss();
            });
        } else {
            button.setVisibility(View.GONE);
        }
        // The close button always dismisses, whether or not an action is set.
        view.findViewById(R.id.screen_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
