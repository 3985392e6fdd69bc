/*
 * Shows five switches, one per event category, read from SharedPrefs and written back on every
 * change, so there is no save step. EventsLoader.loadFilteredEvents(true) reads these same values
 * when it builds its category list.
 */
package it.cyrovia.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;

import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.SharedPrefs;

/**
 * The saved category filters, which FiltersActivity starts from. Each switch saves as it changes.
 */
public class SettingsActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        // Each switch id pairs with the SharedPrefs getter and setter of the same category below,
        // so adding a category needs all three.
        Switch switchCulture = (Switch) findViewById(R.id.switch_settings_culture);
        Switch switchDisco = (Switch) findViewById(R.id.switch_settings_disco);
        Switch switchSport = (Switch) findViewById(R.id.switch_settings_sport);
        Switch switchConcert = (Switch) findViewById(R.id.switch_settings_concert);
        Switch switchOnInvitation = (Switch) findViewById(R.id.switch_settings_oninvitation);

        // The initial states are set before any listener is attached, so these setChecked calls
        // don't write back to SharedPrefs.
        switchCulture.setChecked(SharedPrefs.isFilterCulture(this));
        switchDisco.setChecked(SharedPrefs.isFilterDisco(this));
        switchSport.setChecked(SharedPrefs.isFilterSport(this));
        switchConcert.setChecked(SharedPrefs.isFilterConcert(this));
        switchOnInvitation.setChecked(SharedPrefs.isFilterOnInvitation(this));

        // Each listener writes only its own category. The value is saved at once and stays saved
        // even if the screen is then closed with the up arrow.
        switchCulture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setFilterCulture(SettingsActivity.this, isChecked);
            }
        });
        switchDisco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setFilterDisco(SettingsActivity.this, isChecked);
            }
        });
        switchSport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setFilterSport(SettingsActivity.this, isChecked);
            }
        });
        switchConcert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setFilterConcert(SettingsActivity.this, isChecked);
            }
        });
        switchOnInvitation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPrefs.setFilterOnInvitation(SettingsActivity.this, isChecked);
            }
        });
    }
}
