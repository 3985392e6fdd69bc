/*
 * Shows the informations layout under a toolbar with the up arrow, and applies the cached app
 * typeface from FontUtils to its text view.
 */
package it.cyrovia.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;

/**
 * The informations screen of a customer's menu.
 */
public class CustomersInformationsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customers_informations_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_informations)).setTypeface(FontUtils.getTypeface(this));
    }
}
