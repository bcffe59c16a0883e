/*
 * Hosts the main fragment in MainFrame, swapped between latest, popular and downloads by the
 * bottom tabs or the side drawer. Both paths set the title, replace the fragment and request an
 * interstitial. The drawer also offers sharing, rating, a developer page and the privacy policy.
 * onCreate counts launches for a rating prompt and, when not registered, copies device details
 * into AdsManager. The static appContext and appPrefs expose this activity and its preferences to
 * other classes, and DetailActivity reads appContext for its share text.
 */
package com.garvinex.mahadevvideostatus.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Fragment.FragmentDownload;
import com.garvinex.mahadevvideostatus.Fragment.FragmentLatest;
import com.garvinex.mahadevvideostatus.Fragment.FragmentPopular;

import java.util.ArrayList;
import java.util.TimeZone;

import unnamed.SlidingMenuAdapter;
import unnamed.PrefsManager;
import unnamed.AdsManager;
import unnamed.SlidingMenuItem;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,BottomNavigationBar.OnTabSelectedListener {

    TextView titleView;
    BottomNavigationBar bottomBar;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Static so other classes can reach the drawer.
     */
    public static DrawerLayout drawerLayout;
    RelativeLayout menuButton;
    FrameLayout mainFrame;
    RelativeLayout slidingLayout;
    ListView drawerList;
    ArrayList drawerItems;
    SlidingMenuAdapter drawerAdapter;
    /**
     * Set to this activity in onCreate. DetailActivity reads it when building share text.
     */
    static Context appContext;
    Typeface titleFont;
    static PrefsManager appPrefs;

    /**
     * appTitles, appIcons and appPackageNames are parallel arrays: index i of each describes
     * the same app. Keep their lengths and order in step, currently 8 each.
     */
    public static String[] appTitles={
            "Mahadev Video Status",
            "Baby Names",
            "Independence Photo Frame",
            "Hindi Status 2018",
            "Tasbeeh",
            "Pixel Effects",
            "English To Gujarati Dictionary",
            "English To Hindi Dictionary",
    };

    public static int[] appIcons={
            R.drawable.app8,
            R.drawable.app1,
            R.drawable.app2,
            R.drawable.app3,
            R.drawable.app4,
            R.drawable.app5,
            R.drawable.app6,
            R.drawable.app7,
    };

    public static String[] appPackageNames={
            "com.garvinex.mahadevvideostatus",
            "com.garvinex.dic4",
            "com.garvinex.dic8",
            "com.mavtarinfotech.besthindistatus",
            "com.mavtarinfotech.islamictasbeeh",
            "com.mavtarinfotech.pixeleffect",
            "com.garvinex.dic3",
            "com.garvinex.dic1",

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        appContext=this;
        appPrefs=PrefsManager.getInstance(appContext);
        // Called before the static PrefsManager fields isRateus, rateusCount and registered are
        // read further down.
        appPrefs.loadSettings();

        mainFrame=(FrameLayout) findViewById(R.id.MainFrame);
        bottomBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        drawerLayout=(DrawerLayout)findViewById(R.id.layoutDrawer);
        drawerList=(ListView) findViewById(R.id.lv_sliding_menu);
        menuButton=(RelativeLayout) findViewById(R.id.btnMenu);
        titleView=(TextView)findViewById(R.id.title);

        slidingLayout=(RelativeLayout)findViewById(R.id.layoutSliding);

        // Item order must match positions 0 to 6 in DrawerItemClickListener.
        drawerItems = new ArrayList();
        drawerItems.add(new SlidingMenuItem("Latest Status",R.drawable.ic_home_black_24dp));
        drawerItems.add(new SlidingMenuItem("Popular Status",R.drawable.fireicon));
        drawerItems.add(new SlidingMenuItem("My Download", R.drawable.ic_folder_black_24dp));
        drawerItems.add(new SlidingMenuItem("Share App", R.drawable.ic_share_black_24dp));
        drawerItems.add(new SlidingMenuItem("Rate App", R.drawable.ic_star_black_24dp));
        drawerItems.add(new SlidingMenuItem("More App", R.drawable.ic_apps_black_24dp));
        drawerItems.add(new SlidingMenuItem("Privacy Policy", R.drawable.ic_security_black_24dp));
        drawerAdapter = new SlidingMenuAdapter(getApplicationContext(), drawerItems);

        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        titleFont = Typeface.createFromAsset(getAssets(), "fonts/bold_font_29.ttf");
        titleView.setTypeface(titleFont);

        titleView.setText("Latest Status");

        // Tab order Latest, Popular, Download matches positions 0 to 2 in onTabSelected.
        bottomBar.addItem(new BottomNavigationItem(R.drawable.home, "Latest").setActiveColorResource(R.color.colorPrimary)).addItem(new BottomNavigationItem(R.drawable.fire, "Popular").setActiveColorResource(R.color.colorPrimary))
                .addItem(new BottomNavigationItem(R.drawable.downloadicon, "Download").setActiveColorResource(R.color.colorPrimary))
                .setFirstSelectedPosition(0).initialise();

        // Shows the Latest fragment directly, matching first selected position 0.
        getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentLatest()).commit();

        bottomBar.setTabSelectedListener(this);

        menuButton.setOnClickListener(this);

        if(!PrefsManager.isRateus) {
            int count = PrefsManager.rateusCount;
            // The counter starts over once the rating dialog has been shown
            int newCount = 0;

            // A read count of 5 shows the dialog and stores 0. Any other count stores count + 1,
            // so a read of 3 stores 4.
            if (count == 5) {
                AlertDialog.Builder alertDialogue = new AlertDialog.Builder(this)
                        .setTitle("Rate this app").setMessage("If you are enjoying Full Screen Video Status, Please take a moment to rate it.Thanks !")
                        .setPositiveButton("RATE NOW", new RateClickListener()).setNegativeButton("LATER", new LaterClickListener());
                alertDialogue.show();
            } else {
                newCount = count + 1;
            }

            // Written on every create until the app is rated.
            appPrefs.putInt(PrefsManager.rateusCountKey, newCount);
        }

        initDeviceInfo();
    }

    /**
     * Positions 0 to 2 swap fragments with an interstitial. 3 to 6 launch other screens or apps.
     * Every click, including share and rate, ends by closing the drawer.
     */
    class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position==0){
                titleView.setText("Latest Status");
                getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentLatest()).commit();
                AdsManager.showInterstitial(appContext);
            }
            else if(position==1){
                titleView.setText("Popular Status");
                getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentPopular()).commit();
                AdsManager.showInterstitial(appContext);
            }
            else if(position==2){
                titleView.setText("My Download");
                getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentDownload()).commit();
                AdsManager.showInterstitial(appContext);
            }
            else if(position==3){
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, appContext.getResources().getString(R.string.app_name));
                String shareBody = "\nDownload "+appContext.getResources().getString(R.string.app_name)+" App for Lattest Video Status\n\n";
                String shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName()+"\n\n";
                share.putExtra(Intent.EXTRA_TEXT, shareBody+shareUrl);
                // Lets the user pick which app receives the plain-text share.
                startActivity(Intent.createChooser(share, "choose one"));
            }
            else if(position==4){
                String appPackageName = appContext.getPackageName(); // getPackageName() from Context or Activity object
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            }
            else if(position==5){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            }
            else if(position==6){
                startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
            }
            // slidingLayout is the drawer panel closed here.
            drawerLayout.closeDrawer(slidingLayout);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions follow the tab order above. An interstitial is requested on every selection, even
     * for a position outside 0 to 2.
     */
    @Override
    public void onTabSelected(int position) {

        if(position==0){
            titleView.setText("Latest Status");
            getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentLatest()).commit();
        }
        else if(position==1){
            titleView.setText("Popular Status");
            getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentPopular()).commit();
        }
        else if(position==2){
            titleView.setText("My Download");
            getSupportFragmentManager().beginTransaction().replace(R.id.MainFrame, new FragmentDownload()).commit();
        }
        AdsManager.showInterstitial(appContext);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Otherwise it moves to ExitActivity and finishes this
        // screen.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);

        } else {
            startActivity(new Intent(getApplicationContext(), ExitActivity.class));
            finish();
        }
    }

    /**
     * Fills AdsManager.deviceModel, osVersion and timeZoneId only while PrefsManager.registered is
     * false. Otherwise those fields are left untouched.
     */
    private void initDeviceInfo() {

        if (!PrefsManager.registered) {
            AdsManager.deviceModel = Build.MODEL;
            AdsManager.osVersion = Build.VERSION.RELEASE;
            AdsManager.timeZoneId = TimeZone.getDefault().getID();
        }
    }

    /**
     * Opens this app's store listing and stores true under isRateusKey. onCreate skips the whole
     * counter block while PrefsManager.isRateus is true.
     */
    class RateClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            appPrefs.putBoolean(PrefsManager.isRateusKey, true);
        }
    }

    /**
     * Does nothing but let the dialog close. The counter was already reset to 0 in onCreate.
     */
    class LaterClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) { }
    }

    @Override
    public void onClick(View v) {
        // The menu button toggles the left drawer open or closed.
        if(v.getId()==R.id.btnMenu){
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }
}
