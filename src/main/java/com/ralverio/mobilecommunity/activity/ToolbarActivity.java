package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralverio.mobilecommunity.R;

/**
 * A screen with its own toolbar as action bar. The toolbar is in place as soon as onCreate has
 * run, so a subclass may set up the action bar before its setContentView; the subclass layout is
 * put below the toolbar.
 */
public class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;
    private ViewGroup contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_toolbar);
        contentContainer = (ViewGroup) findViewById(R.id.toolbar_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * The action bar backed by this screen's toolbar.
     */
    public ActionBar getToolbarActionBar() {
        return getSupportActionBar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
}
