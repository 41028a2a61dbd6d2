/*
 * Main screen with a toolbar and a side drawer whose RecyclerView lists four entries. Tapping a
 * row calls displayView, which swaps a fresh fragment into frame_container, sets the toolbar title
 * and closes the drawer. The drawer toggle links the drawer to the toolbar, shifts the toolbar and
 * content as the drawer slides, hides the keyboard when it opens and refocuses ProductFragment's
 * static search field when it closes. A fresh launch shows Home; after a restore from saved state
 * no fragment is added, leaving the restored one in place. Back ends the whole process.
 */
package com.zenrizo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvavik.fragment.AddProductFragement;
import com.telvavik.fragment.FavouriteFragment;
import com.telvavik.fragment.FeedbackFragment;
import com.telvavik.fragment.HomeFragment;
import com.telvavik.fragment.ProductFragment;
import com.vts.pismobileversion.R;

@SuppressLint("ResourceAsColor")
public class NavigationActivityMaterial extends AppCompatActivity {

    // Declaring Variables
    private Toolbar toolbar;
    RecyclerView mRecyclerView;                           // Declaring RecyclerView
    RecyclerView.Adapter mAdapter;                        // Declaring Adapter For Recycler View
    RecyclerView.LayoutManager mLayoutManager;            // Declaring Layout Manager as a linear layout manager
    DrawerLayout Drawer;                                  // Declaring DrawerLayout
    ActionBarDrawerToggle mDrawerToggle;                  // Declaring Action Bar Drawer Toggle
    LayoutInflater mInflater;
    ActionBar mActionBar;
    View mCustomView;
    TextView toolbarTV;
    public boolean isdraweropened;
    /**
     * Titles and DRAWER_ICONS are paired by index and must stay the same length.
     */
    String drawerTitles[] = {"Home", "Favourite", "Add product", "Feedback"};
    public InputMethodManager imm;
    // Icons for the drawer items
    int DRAWER_ICONS[] = {R.drawable.homeicon, R.drawable.favicon,  R.drawable.addproducticon, R.drawable.feedbackicon};

    /**
     * Overwritten in onCreate with "Click to login", and EMAIL with "", before the drawer adapter
     * is built.
     */
    String NAME = "Demo User";

    // Email
    String EMAIL = "demo.user@mail.example";
    Animation moveAnim;

    // Resource id for the profile picture.
    int PROFILE = R.drawable.ic_launcher;
    FrameLayout mainView;
    FragmentManager fragmentManager;
    Fragment fragment;
    String PREF = "Meds";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Records the last position passed to displayView, even one that matches no case.
     */
    public int fragpos = 0;

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        // After the default back handling, System.exit(0) ends the whole process rather than just
        // this activity.
        System.exit(0);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_material);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The built-in title is cleared so only toolbar_title shows the screen name.
        getSupportActionBar().setTitle(null);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View


        mRecyclerView.setHasFixedSize(true);                            // Letting the system know that the list objects are of fixed size

        toolbarTV = (TextView) findViewById(R.id.toolbar_title);

        moveAnim = AnimationUtils.loadAnimation(this, R.anim.move);

        // Creating the drawer adapter with the item titles and icons.

        for (int i = 0; i < 5; i++) {
            NAME = "Click to login";
            EMAIL = "";

            mAdapter = new RecycleAdapterView(drawerTitles, DRAWER_ICONS);
            mRecyclerView.setAdapter(mAdapter);
        }


        // Creating a layout Manager
        mLayoutManager = new LinearLayoutManager(this);

        // Setting the layout Manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);        // Drawer object Assigned to the view
        mainView = (FrameLayout) findViewById(R.id.frame_container);


        // The toggle drives the drawer from the toolbar's navigation button; the two strings
        // describe the open and close actions.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                        // Uses the search field's window token to hide the keyboard while the
                        // drawer covers the screen.
                        imm.hideSoftInputFromWindow(ProductFragment.searchMeds.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Gives focus back to the search field and shows the keyboard again once the
                // drawer is gone.
                ProductFragment.searchMeds.requestFocus();
                imm.showSoftInput(ProductFragment.searchMeds, InputMethodManager.SHOW_IMPLICIT);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 to 1, so with a 300 px drawer half open the toolbar and
                // content shift 150 px with it.
                toolbar.setTranslationX(slideOffset * drawerView.getWidth());
                mainView.setTranslationX(slideOffset * drawerView.getWidth());

                // Brought to the front so the drawer draws above the shifted content, then laid
                // out again.
                Drawer.bringChildToFront(drawerView);
                Drawer.requestLayout();

            }
        };


        Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        // Aligns the toggle icon with the drawer's current open or closed state.
        mDrawerToggle.syncState();               // Finally we set the drawer toggle sync State


        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The raw row position goes straight to displayView; only 1 to 4 change the
                // screen.
                displayView(position);

            }
        }));
        fragment = null;
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // Shows Home only on a fresh start, so a restored fragment is not replaced.
            displayView(1);
        }

    }

    /**
     * Each case builds a new fragment instance, replaces the container, sets the title and closes
     * the drawer; any other position only updates fragpos.
     */
    private void displayView(int position) {
        fragpos = position;
        switch (position) {
            case 1:
                fragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                toolbarTV.setText("Home");
                Drawer.closeDrawer(mRecyclerView);
                break;

            case 2:
                fragment = new FavouriteFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                toolbarTV.setText("Favourite");
                Drawer.closeDrawer(mRecyclerView);
                break;

            case 3:
                fragment = new AddProductFragement();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                toolbarTV.setText("AddProduct");
                Drawer.closeDrawer(mRecyclerView);
                break;

            case 4:
                fragment = new FeedbackFragment();
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                toolbarTV.setText("Feedback");
                Drawer.closeDrawer(mRecyclerView);
                break;


        }
    }


}
