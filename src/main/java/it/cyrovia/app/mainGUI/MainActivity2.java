/*
 * Builds the navigation drawer for an activity that also gets location and connectivity tracking
 * from NetworkLocationActivity. setupDrawer finds the drawer views and calls buildDrawerMenu. That
 * method fills the RecyclerView with a MenuAdapter, choosing titles and icons by whether
 * AppConstants.CUSTOMER is set. setupDrawer then attaches an ActionBarDrawerToggle to the toolbar.
 * A row tap is mapped from its adapter position to an activity, or to a web page shown in
 * WebviewActivity. Drawer callbacks fill in the user name once, and the options menu hides the
 * settings item and finishes the activity on the home button.
 */
package it.cyrovia.app.mainGUI;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.cyrovia.app.AppConstants;
import it.cyrovia.app.AppState;
import it.cyrovia.app.CustomersInformationsActivity;
import it.cyrovia.app.MappaActivity;
import it.cyrovia.app.R;
import it.cyrovia.app.SettingsActivity;
import it.cyrovia.app.WebviewActivity;
import it.cyrovia.app.mypengGUI.MyCyroviaActivity;
import it.cyrovia.app.profileGUI.ProfileActivity;
import it.cyrovia.app.searchevents.SearchEventsActivity;
import it.cyrovia.app.utility.FontUtils;

public class MainActivity2 extends NetworkLocationActivity{

    private static final String TAG = MainActivity2.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private RecyclerView menuList;
    private RecyclerView.LayoutManager layoutManager;
    private ActionBarDrawerToggle drawerToggle;
    private FrameLayout drawerView;

    /**
     * Static and public, so one value is shared by every instance: showUserName writes the name
     * only while this is true and then sets it false, and nothing in this class sets it back to
     * true.
     */
    public static boolean usernameShown = true;


    /**
     * Writes AppState.userName into tv_username with the app typeface. It
     * runs at most once while usernameShown stays true and does nothing when the text is empty.
     */
    private void showUserName(){

        // An empty name leaves the flag true, so a later drawer event tries again once
        // AppState.userName has been filled.
        if (usernameShown && !AppState.userName.isEmpty() )
        {
            Typeface typeface = FontUtils.getTypeface(appContext);
            TextView tv = (TextView) findViewById(R.id.tv_username);
            tv.setTypeface(typeface);
            tv.setText(AppState.userName);
            usernameShown=false;
        }

    }

    /**
     * Builds the drawer menu. Adapter position 0 is the top header, so a
     * clicked position p stands for titoli[p - 1].
     */
    private void buildDrawerMenu(){

        // Besides menu labels, the entries "partner", "content" and "poweredby" act as markers
        // that MenuAdapter draws as section headers instead of clickable rows.
        String[] titoli = null;

        // The package name lets getIdentifier turn each drawable name from the string array into a
        // resource id.
        String packageName = this.getPackageName();

         // The two branches differ in the labels, the icon array they read and where case 5 leads.
         if (AppConstants.CUSTOMER == null) {

             // Nine titles give ten adapter items: the top header at 0, "partner" at position 6
             // and "content" at 8 as headers, and the empty title at 9, which follows "content"
             // and so shows its icon as a sponsor logo.
             titoli = new String[]{getString(R.string.search_events), getString(R.string.map), getString(R.string.mypenguinpass),
                     getString(R.string.profile), getString(R.string.settings), "partner",
                     "Example Travel Society", "content", ""};

             // The resource array lists drawable names in the same order as titoli, so icon k
             // belongs to titoli[k].
             String[] icons = this.getResources().getStringArray(R.array.ns_menu_items_icon);

             Drawable[] drawables = new Drawable[titoli.length];
             int i = 0;

             // i walks the icon names in array order, so drawables[i] lines up with titoli[i] as
             // long as both arrays keep the same order.
             for (String drawableName : icons) {
                 int resourceId = this.getResources().getIdentifier(drawableName, "drawable", packageName);
                 drawables[i] = getResources().getDrawable(resourceId);
                 i++;
             }

             // The anonymous subclass replaces MenuAdapter.onItemClick, which row holders call
             // with the adapter position; it closes only drawerView instead of all drawers.
             MenuAdapter adapter = new MenuAdapter(this, drawerLayout, titoli, drawables) {
                 @Override
                 public void onItemClick(int position) {

                     String url = null;
                     Intent intent = null;
                     // The drawer closes on every tap, including positions that lead nowhere.
                     drawerLayout.closeDrawer(drawerView);

                     // Positions are one-based because 0 is the header, so position p is titoli[p
                     // - 1]; for example, tapping position 2, the map label, builds an Intent for
                     // MappaActivity.
                     switch (position) {
                         case 1:
                             intent = new Intent(appContext, SearchEventsActivity.class);

                             break;
                         case 2:
                             intent = new Intent(appContext, MappaActivity.class);
                             break;

                         case 3:
                             intent = new Intent(appContext, MyCyroviaActivity.class);
                             break;
                         case 4:
                             intent = new Intent(appContext, ProfileActivity.class);
                             break;
                         case 5:
                             // CUSTOMER is null in this branch, so case 5 always opens
                             // SettingsActivity.
                             if (AppConstants.CUSTOMER == null) {
                                 intent = new Intent(appContext, SettingsActivity.class);
                             } else {
                                 intent = new Intent(appContext, CustomersInformationsActivity.class);
                             }
                             break;
                         case 6:
                             break;
                         case 7:
                             url = "http://travelsociety.example";
                             break;
                         case 8:
                             break;
                         case 9:
                             url = "http://lifestyle.example";
                             break;

                         default:
                             break;
                     }
                     // Activity targets start 200 ms later through a Handler bound to the calling
                     // thread's looper, so the closeDrawer call above has already begun before the
                     // new activity appears.
                     if (intent != null) {
                         final Intent tmpIntent = intent;

                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 appContext.startActivity(tmpIntent);

                             }
                         }, 200);

                     } else if (url != null) {
                         // Web targets start at once, with the address passed under the key "URL"
                         // in the extras bundle.
                         Intent webIntent = new Intent(appContext, WebviewActivity.class);
                         Bundle b = new Bundle();
                         b.putString("URL", url);
                         webIntent.putExtras(b);
                         appContext.startActivity(webIntent);
                     }

                 }
             };

             menuList.setAdapter(adapter);


         }else if (AppConstants.CUSTOMER != null)
         {
             // Seven titles give eight adapter items. "poweredby" at position 6 is a header, and
             // "exampleapp" at position 7 is a plain row whose tap falls into case 7 and opens the
             // same web address as in the other branch.
             titoli = new String[]{getString(R.string.search_events), getString(R.string.map), getString(R.string.myevents),
                     getString(R.string.profile), getString(R.string.informations), "poweredby",
                     "exampleapp"};

             // The icon names come from the customer icon array, matched to titoli by index as
             // above.
             String[] icons = this.getResources().getStringArray(R.array.ns_menu_items_icon_customer);

             Drawable[] drawables = new Drawable[titoli.length];
             int i = 0;

             for (String drawableName : icons) {
                 int resourceId = this.getResources().getIdentifier(drawableName, "drawable", packageName);
                 drawables[i] = getResources().getDrawable(resourceId);
                 i++;
             }

             // This click mapping matches the other branch position for position; only the case 5
             // target changes with CUSTOMER.
             MenuAdapter adapter = new MenuAdapter(this, drawerLayout, titoli, drawables) {
                 @Override
                 public void onItemClick(int position) {

                     String url = null;
                     Intent intent = null;
                     drawerLayout.closeDrawer(drawerView);

                     switch (position) {
                         case 1:
                             intent = new Intent(appContext, SearchEventsActivity.class);

                             break;
                         case 2:
                             intent = new Intent(appContext, MappaActivity.class);
                             break;

                         case 3:
                             intent = new Intent(appContext, MyCyroviaActivity.class);
                             break;
                         case 4:
                             intent = new Intent(appContext, ProfileActivity.class);
                             break;
                         case 5:
                             // CUSTOMER is non-null in this branch, so case 5 always opens
                             // CustomersInformationsActivity.
                             if (AppConstants.CUSTOMER == null) {
                                 intent = new Intent(appContext, SettingsActivity.class);
                             } else {
                                 intent = new Intent(appContext, CustomersInformationsActivity.class);
                             }
                             break;
                         case 6:
                             break;
                         case 7:
                             url = "http://travelsociety.example";
                             break;
                         case 8:
                             break;
                         case 9:
                             url = "http://lifestyle.example";
                             break;

                         default:
                             break;
                     }
                     if (intent != null) {
                         final Intent tmpIntent = intent;

                         new Handler().postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 appContext.startActivity(tmpIntent);

                             }
                         }, 200);

                     } else if (url != null) {
                         Intent webIntent = new Intent(appContext, WebviewActivity.class);
                         Bundle b = new Bundle();
                         b.putString("URL", url);
                         webIntent.putExtras(b);
                         appContext.startActivity(webIntent);
                     }

                 }
             };

             menuList.setAdapter(adapter);

         }

    }


    /**
     * Looks up the drawer views, fills the menu and attaches the toggle. drawerLayout and
     * drawerView must be found before buildDrawerMenu because the adapter and its click handlers
     * use them.
     */
    final void setupDrawer(){

        drawerView = (FrameLayout) findViewById(R.id.drawer_view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        menuList = (RecyclerView) findViewById(R.id.drawer);
        buildDrawerMenu();

        // Fixed size lets RecyclerView skip re-measuring itself when item contents change; the
        // item count here never changes after the adapter is set.
        menuList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        menuList.setLayoutManager(layoutManager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Both accessibility strings passed for the open and close actions are R.string.app_name.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerStateChanged(int newState) {

                super.onDrawerStateChanged(newState);

                // State changes fire as soon as a drag starts, so the name can appear before the
                // drawer is fully open; the flag in showUserName makes the repeated calls cheap.
                showUserName();



            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);

                // This also covers a drawer opened without dragging through the state callback
                // first.
                showUserName();

            }

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

            }

        };


        // setDrawerListener replaces any listener set before it, so the toggle becomes the only
        // one receiving drawer events.
        drawerLayout.setDrawerListener(drawerToggle);
        // syncState draws the toolbar icon to match whether the drawer is currently open or
        // closed.
        drawerToggle.syncState();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retval = true;

        switch (item.getItemId()) {

            // The home or up button closes this activity and returns to whatever is below it on
            // the back stack.
            case android.R.id.home:

                finish();

                break;


            default:

                // Any other item goes to the superclass, whose return value is passed back
                // unchanged.
                retval = super.onOptionsItemSelected(item);

        }

        return retval;

    }



    @Override

    public boolean onPrepareOptionsMenu(Menu menu) {

        // R.menu.main must contain action_settings, otherwise findItem returns null and the next
        // line throws.
        MenuItem settingsItem = menu.findItem(R.id.action_settings);

        settingsItem.setVisible(false);


        return super.onPrepareOptionsMenu(menu);

    }


}
