/*
 * Runs the main screen for a signed-in master account. It shows a two-page tab pager (dealer list
 * and history), a navigation drawer whose items put screens into the master_frame container, a
 * toolbar balance and a mobile-number search dialog. onCreate wires every view, plays a login
 * clip, sets Is_Login in the "COM" preferences and starts a one-second loop that logs out once the
 * stored ExpiredDate has passed; onDestroy stops that loop. onResume refreshes the balance through
 * BalanceTask, or opens ErrorActivity when no network is reported. Drawer taps and onBackPressed
 * share currentMenuItem, isDrawerOpen, the tab-0 title and the fragment in master_frame, so back
 * navigation undoes what the drawer showed.
 */
package com.quadatec.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.RetailerListTask;
import com.quadatec.AsyncTask.SearchMobileTask;
import com.quadatec.R;
import com.quadatec.adapter.DealerExpandableListAdapter;
import com.quadatec.fragment.ChangePasswordFragment;
import com.quadatec.fragment.MasterCommissionFrag;
import com.quadatec.fragment.MasterCreaterDealerFrag;
import com.quadatec.fragment.MasterDealerListFragment;
import com.quadatec.fragment.MasterDealerSlabListFrag;
import com.quadatec.fragment.MasterFundReceiveFrag;
import com.quadatec.fragment.MasterFundTransReportFrag;
import com.quadatec.fragment.MasterFundTransferFrag;
import com.quadatec.fragment.MasterRechargeReportFrag;
import com.quadatec.fragment.MasterRetailerSalbListFrag;
import com.quadatec.fragment.MasterRetailerSlabAssignFrag;
import com.quadatec.fragment.MasterSlabAssignDetailFrag;
import com.quadatec.fragment.ProfileFragment;
import com.quadatec.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are assigned in onCreate and then read by listeners and lifecycle callbacks. Each
 * one must be set before any callback that uses it can fire. onResume always runs after onCreate,
 * so it can rely on context, tvBalance and progressDialog being set.
 */
public class MasterActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Last drawer item tapped. onBackPressed unchecks it when it returns from a drawer screen. It
     * stays null until the first tap, which is why that code checks for null.
     */
    MenuItem currentMenuItem;
    ViewPager viewPager;
    FrameLayout container;
    /**
     * Public so other classes can reach it. The text of tab 0 is rewritten to name whichever
     * screen the drawer last put into master_frame, and back navigation resets it to "Dealer
     * List".
     */
    public TabLayout tabLayout;
    ImageView ivSearch;
    TextView tvBalance,toolbar_appname;


    /**
     * Static array handed to RetailerListTask. The spinner listener reads
     * RetailerListTask.retailer_id rather than this field, so selections index that task's own
     * array.
     */
    public static String retailer_id[];
    /**
     * A single progress dialog shared by BalanceTask, RetailerListTask and SearchMobileTask.
     */
    ProgressDialog progressDialog;
    ArrayAdapter<String> retailerAdapter;
    DealerExpandableListAdapter adapter1;

    /**
     * Retailer id chosen in the search dialog's spinner. It is null until an entry of four or more
     * characters is selected. Because it is a field, it keeps its value across dialog openings.
     */
    String retailerId;


    /**
     * Replaced by a new player for every spoken cue. Each drawer tap points it at the clip for
     * that item.
     */
    MediaPlayer mediaPlayer;

    TextView userId_header,userName_header,userNumber_header,tvNews;

    Context context;

    /**
     * Main-thread handler that runs the session expiry check. onDestroy clears its queue.
     */
    Handler handler;


    ViewPagerAdapter viewpagerAdapter;

    /**
     * The instance that Home and back navigation show in master_frame. It is a separate object
     * from the MasterDealerListFragment built for pager page 0.
     */
    MasterDealerListFragment masterDealerListFragment;
    /**
     * fragmentTransactionProfile is begun fresh for each drawer item and committed in that branch.
     */
    FragmentTransaction fragmentTransaction,fragmentTransactionProfile;

    ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Holds tab 0 after each lookup. getTabAt returns null when the position is out of range, and
     * only the Home branch checks for that.
     */
    public TabLayout.Tab tab;

    /**
     * Runs every time the screen comes back to the foreground, so the balance is fetched again on
     * each return, not only after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkAvailable()){

            BalanceTask task = new BalanceTask(context,tvBalance,progressDialog);
            task.execute();
        }else{

            // With no network, the balance is left as it was and ErrorActivity opens on top of
            // this screen.
            startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);


        handler =  new Handler();
        // Expiry check that runs one second after creation and then every second. It reads
        // ExpiredDate, an epoch-millisecond value, from the "COM" preferences.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences share = getSharedPreferences("COM",Context.MODE_PRIVATE);

                // The default of -1 applies when no expiry was stored. Since -1 is below any
                // current time, the user is logged out on the first tick. Example: a value 5,000
                // ms in the past passes the <= test at once, while one 5,000 ms ahead survives
                // about five more ticks.
                long  tt = share.getLong("ExpiredDate", -1);
                if(tt <= System.currentTimeMillis()){
                    SharedPreferences.Editor editr = share.edit();
                    // clear removes every key in "COM", including the Is_Login flag that onCreate
                    // sets.
                    editr.clear();
                    editr.apply();
                    MasterActivity.this.finish();
                    Intent intent = new Intent(MasterActivity.this,LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the task's back stack, so the
                    // login screen becomes the only activity and back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Posts itself again each second, even after it has started the login screen. Only
                // removeCallbacksAndMessages in onDestroy ends the loop.
                handler.postDelayed(this, 1000);
            }

        }, 1000);


        // The login clip plays once for each creation of this activity, including re-creation
        // after a configuration change.
        mediaPlayer = MediaPlayer.create(MasterActivity.this,R.raw.master_distibuter_login_successfully);
        mediaPlayer.start();

        SharedPreferences sharedPreferences = getSharedPreferences("COM",Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("Is_Login",true);
        // commit writes synchronously, so Is_Login is on disk before the rest of setup runs.
        e.commit();

        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);




        masterDealerListFragment = new MasterDealerListFragment();


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager1);
        container = findViewById(R.id.frame);
        tabLayout = findViewById(R.id.tabs1);
        // Binds the tabs to the pager. setupViewPager then supplies the two-page adapter whose
        // page titles label the tabs.
        tabLayout.setupWithViewPager(viewPager);

        setupViewPager(viewPager);




        // The context field is assigned here. That happens after the expiry runnable is posted but
        // before it first runs a second later. The search dialog, BalanceTask and the expiry logic
        // read this field.
        context = this;

        progressDialog = new ProgressDialog(this);

        ivSearch = findViewById(R.id.ivSearch);
        tvBalance = findViewById(R.id.tvBalance);
        toolbar_appname = findViewById(R.id.master_toolbar_appname);
        Typeface type = Typeface.createFromAsset(getAssets(),"KaushanScript-Regular.otf");
        toolbar_appname.setTypeface(type);


        // Builds a new search dialog on every tap. The spinner contents, the list view and the
        // listeners are recreated each time, while retailerId carries over.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_search_mobile);
                // Stretches the dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                //Search Text Style
                TextView searchtext = dialog.findViewById(R.id.searchtext);
                Typeface type1 = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
                searchtext.setTypeface(type1);

                Spinner spinner = dialog.findViewById(R.id.dealer_search);
                // The spinner is made visible only when CommonUtils.role equals "master", ignoring
                // case. For any other role it keeps the visibility from its layout.
                // CommonUtils.role must not be null here.
                if(CommonUtils.role.equalsIgnoreCase("master")){
                    spinner.setVisibility(View.VISIBLE);
                }

                // RetailerListTask runs each time the dialog opens and fills the spinner. The
                // selection listener below indexes RetailerListTask.retailer_id by spinner
                // position, so that array must line up row for row with the spinner entries.
                RetailerListTask task = new RetailerListTask(MasterActivity.this, progressDialog, retailer_id, retailerAdapter,"",spinner);
                task.execute();
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String text = RetailerListTask.retailer_id[i];
                        // Only entries of at least four characters count. The part before the
                        // first ':' becomes the retailer id. Shorter entries leave retailerId as it was,
                        // so an earlier pick stays in force.
                        if (text.length() >= 4){
                            // Example: "1045:Shop" splits into ["1045", "Shop"], so retailerId
                            // becomes "1045". An entry without ':' gives back the whole text as
                            // the id.
                            String[] temp = text.split(":");
                            retailerId = temp[0];
                            Log.d("DAY1",retailerId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });


                final EditText edtMobile = dialog.findViewById(R.id.edtMobile);
                ExpandableListView lvSearchMobile = dialog.findViewById(R.id.listviewnew);
                Button dialogButton = dialog.findViewById(R.id.btnSend);
                ImageView close = dialog.findViewById(R.id.close);
                final TableRow searchTableRow = dialog.findViewById(R.id.searchtablerow);



                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // A final copy so the inner click listener can capture the list view.
                final ExpandableListView finalLvSearchMobile = lvSearchMobile;

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read when the button is tapped, so edits made after an
                        // earlier search are used for the next one.
                        final String mobileNo = edtMobile.getText().toString();
                        Log.d("CLICKED",mobileNo);

                        if (isNetworkAvailable()){
                            try {
                                // retailerId may still be null if no qualifying spinner entry was
                                // chosen; the task receives it as it is. Any exception from
                                // building or starting the task is printed, and the dialog stays
                                // open.
                                SearchMobileTask task = new SearchMobileTask(MasterActivity.this,mobileNo,retailerId,adapter1, finalLvSearchMobile,progressDialog, searchTableRow);
                                    task.execute();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            startActivity(new Intent(MasterActivity.this,ErrorActivity.class));

                        }




                    }
                });
                dialog.show();
            }
        });

        navigationView = findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Remembered so that onBackPressed can uncheck it later.
                        currentMenuItem = menuItem;
                        // Flips the checked state, so tapping an already-checked item unchecks it.
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        //Closing drawer on item click
                        drawerLayout.closeDrawers();
                        // Screen items follow the same steps when a network is reported. They play
                        // the item's clip, begin a transaction with a slide-in animation, return
                        // the pager to page 0 if it shows History, place the fragment in
                        // master_frame, retitle tab 0 and commit. Without a network, ErrorActivity
                        // opens instead. Sound and Logout skip the network check.
                        switch (menuItem.getItemId()) {
                            case R.id.home:
                                if (isNetworkAvailable()) {

                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.home);
                                    mediaPlayer.start();

                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();

                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);

                                    // FragmentPagerAdapter's getItemId returns the position by
                                    // default, so this compares the current page with 1, the
                                    // History page, and then moves back to Dealer List with a
                                    // smooth scroll.
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    // Empties the separate frame view before the dealer list goes
                                    // into master_frame.
                                    if (container != null) {
                                        container.removeAllViewsInLayout();
                                        container.removeAllViews();
                                    }

                                    // Home uses replace, which removes every fragment stacked in
                                    // master_frame. The other items use add and layer their screen
                                    // over what is already there.
                                    fragmentTransactionProfile.replace(R.id.master_frame, masterDealerListFragment);
                                    tab = tabLayout.getTabAt(0);
                                    // Only this branch guards against a missing tab. The other
                                    // branches call setText on the result directly.
                                    if (tab != null) {
                                        tab.setText("Dealer List");
                                    }
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                } else {

                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                }
                                break;
                            case R.id.commission:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.commission);
                                    mediaPlayer.start();

                                    MasterCommissionFrag masterCommissionFrag = new MasterCommissionFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);

                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }

                                    // add places the new fragment over the current contents of
                                    // master_frame without removing them and without a back-stack
                                    // entry. onBackPressed brings the dealer list back with
                                    // replace instead of popping.
                                    fragmentTransactionProfile.add(R.id.master_frame, masterCommissionFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Commission");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);

                                } else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                }
                                break;
                            case R.id.change_pass:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.change_password);
                                    mediaPlayer.start();

                                    ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }

                                    fragmentTransactionProfile.add(R.id.master_frame, changePasswordFragment);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Change Password");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                } else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                }
                                break;
                            case R.id.sound:
                                mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.app_sound);
                                mediaPlayer.start();

                                // A one-element array lets the anonymous seek bar listener update
                                // a value that the enclosing code declared final. It holds the
                                // last volume chosen, for the toast.
                                final int Volume[] = {0};

                                final Dialog dialog = new Dialog(MasterActivity.this);
                                dialog.setContentView(R.layout.sound);
                                dialog.setTitle("Sound");
                                dialog.getWindow().setBackgroundDrawableResource(R.color.appsoundBackground);

                                Button on = dialog.findViewById(R.id.btn_sound_on);
                                Button off = dialog.findViewById(R.id.btn_sound_off);

                                final SeekBar sb = dialog.findViewById(R.id.sb);
                                final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

                                // The seek bar covers 0 to the music stream's maximum and starts
                                // at the current level. For example, with a maximum of 15 and a
                                // current level of 7, the thumb starts just under halfway.
                                sb.setMax(maxVolume);
                                sb.setProgress(curVolume);

                                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                        // Each move sets the music stream volume directly. The
                                        // flags value is 0, so no system volume panel is shown.
                                        am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                                        Volume[0] = i;

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        // Shows the last value set while dragging. It shows 0 if
                                        // the thumb was not moved since this dialog opened.
                                        Toast.makeText(getApplicationContext(), "Volume: " + Integer.toString(Volume[0]), Toast.LENGTH_SHORT).show();
                                    }
                                });

                                on.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View view) {
                                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        // On unmutes the music stream and Off mutes it. Each
                                        // button then closes the dialog, so the setting takes
                                        // effect without a further step.
                                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                        dialog.dismiss();

                                    }
                                });

                                off.setOnClickListener(new View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View view) {
                                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                                        dialog.dismiss();

                                    }
                                });

                                dialog.show();

                                break;
                            case R.id.logout:
                                mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.logout);
                                mediaPlayer.start();

                                // Logout clears every key in "COM", removing Is_Login and
                                // ExpiredDate alike.
                                SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                // commit rather than apply, so the cleared state is written before
                                // the login screen starts reading it.
                                editor.commit();

                                // finishAffinity needs API 16. On older devices the preferences
                                // are still cleared, but no login screen is started and this
                                // activity stays open.
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    Intent i = new Intent(MasterActivity.this, LoginActivity.class);
                                    startActivity(i);
                                    // Finishes this activity and every activity below it with the
                                    // same affinity, so back from the login screen cannot return
                                    // here.
                                    finishAffinity();
                                }
                                break;
                            case R.id.profile_dealer:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.profile);
                                    mediaPlayer.start();

                                    ProfileFragment profileFragment = new ProfileFragment();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }

                                    fragmentTransactionProfile.add(R.id.master_frame, profileFragment);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Profile");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    // Each arm of the if ends with its own break, so both the
                                    // online path and the offline path leave the switch.
                                    break;
                                } else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;
                                }

                            case R.id.createdealer:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.create_dealer);
                                    mediaPlayer.start();


                                    MasterCreaterDealerFrag masterCreaterDealerFrag = new MasterCreaterDealerFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }

                                    fragmentTransactionProfile.add(R.id.master_frame, masterCreaterDealerFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Create Dealer");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;


                                }
                            case R.id.fundTransfer_distributer:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.fund_transfer);
                                    mediaPlayer.start();


                                    MasterFundTransferFrag masterFundTransferFrag = new MasterFundTransferFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterFundTransferFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Fund Transfer");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;


                                }

                            case R.id.retailer_slab_asign:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.retailer_slab_assign);
                                    mediaPlayer.start();


                                    MasterRetailerSlabAssignFrag masterRetailerSlabAssignFrag = new MasterRetailerSlabAssignFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterRetailerSlabAssignFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Retailer Slab Assign");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;


                                }

                            case R.id.dealer_slab_list:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.dealer_slab_list_details);
                                    mediaPlayer.start();


                                    MasterDealerSlabListFrag masterDealerSlabListFrag = new MasterDealerSlabListFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterDealerSlabListFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Dealer Slab List");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;


                                }
                            case R.id.retailer_slab_list:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.retailer_slab_list_details);
                                    mediaPlayer.start();


                                    MasterRetailerSalbListFrag masterRetailerSalbListFrag = new MasterRetailerSalbListFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterRetailerSalbListFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Retailer Slab List");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;

                                }

                            case R.id.fundtransfer_history:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.fund_transfer_report);
                                    mediaPlayer.start();


                                    MasterFundTransReportFrag masterFundTransReportFrag = new MasterFundTransReportFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterFundTransReportFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Fund Transfer Report");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;
                                }
                            case R.id.fundreceive_report:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.fund_received);
                                    mediaPlayer.start();


                                    MasterFundReceiveFrag masterFundReceiveFrag = new MasterFundReceiveFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterFundReceiveFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Fund Receive");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;
                                }

                            case R.id.retailer_slab_asign_details:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(MasterActivity.this, R.raw.slab_assign_details);
                                    mediaPlayer.start();


                                    MasterSlabAssignDetailFrag masterSlabAssignDetailFrag = new MasterSlabAssignDetailFrag();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                        viewPager.setCurrentItem(0, true);
                                    }
                                    fragmentTransactionProfile.add(R.id.master_frame, masterSlabAssignDetailFrag);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Slab Assign Details");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                    break;
                                }else {
                                    startActivity(new Intent(MasterActivity.this, ErrorActivity.class));
                                    break;
                                }



                            // Reached for any menu id not listed above. By then the checked state
                            // has already been flipped and the drawer closed.
                            default:
                                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                                break;
                        }

                        // Returning true marks the item as handled, so the navigation view shows
                        // it as selected.
                        return true;
                    }
                });

        drawerLayout = findViewById(R.id.drawer);

        // The overridden callbacks keep isDrawerOpen in step with the drawer. onBackPressed reads
        // this flag instead of asking the layout.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_closed) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                isDrawerOpen = false;
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // Makes the toolbar's drawer icon match the drawer's current open or closed state once
        // setup is done.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Builds the two-page adapter: position 0 is Dealer List and position 1 is History. The order
     * matters because the drawer and back code treat page 1 as the page to leave.
     */
    private void setupViewPager(ViewPager viewPager) {

            viewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewpagerAdapter.addFrag(new MasterDealerListFragment(), "Dealer List");
            viewpagerAdapter.addFrag(new MasterRechargeReportFrag(), "History");
            viewPager.setAdapter(viewpagerAdapter);


    }

    /**
     * Updated only by the drawer toggle callbacks. It starts false because the drawer is closed
     * when the screen is created.
     */
    private boolean isDrawerOpen = false;
    /**
     * Never set to true in this class, so the last branch of onBackPressed opens the exit dialog
     * whenever every earlier check fails.
     */
    private boolean exit = false;

    /**
     * Checks run in order and only the first match acts. They close an open drawer, leave History
     * for page 0, and pop the framework manager when a fragment tagged "Dealer List" is visible
     * there. Next they restore the dealer list over a drawer screen, pop the support back stack,
     * and finally ask whether to leave.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
            viewPager.setCurrentItem(0);
        } else if (getFragmentManager().findFragmentByTag("Dealer List") != null && getFragmentManager().findFragmentByTag("Dealer List").isVisible()) {
            getFragmentManager().popBackStack();
        } else if (getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof ProfileFragment
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterCreaterDealerFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterFundTransferFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterFundTransReportFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterFundReceiveFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof ChangePasswordFragment
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterCommissionFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterDealerSlabListFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterRetailerSalbListFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterRetailerSlabAssignFrag
                || getSupportFragmentManager().findFragmentById(R.id.master_frame) instanceof MasterSlabAssignDetailFrag) {
                // Reached when the top fragment in master_frame is one of the eleven types the
                // drawer adds with add. It unchecks the remembered menu item and brings back the
                // shared dealer list with a slide-out animation.
                if (currentMenuItem != null && currentMenuItem.isChecked())
                    currentMenuItem.setChecked(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(0, R.anim.exit_to_left);
                // replace removes every fragment added to master_frame, not only the top one. One
                // back press therefore returns from any number of stacked drawer screens.
                ft.replace(R.id.master_frame,masterDealerListFragment);
                tab =  tabLayout.getTabAt(0);
                tab.setText("Dealer List");
                ft.commit();

        } else if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Pops the support back stack. None of the transactions in this class call
            // addToBackStack, so only entries created by other code end up here.
            getSupportFragmentManager().popBackStack();
        } else if (isDrawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!exit) {

            // Exit confirmation dialog with a transparent window background and no title bar.
            final Dialog dialog = new Dialog(MasterActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_exit);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The exit layout reuses the ids btn_sound_on and btn_sound_off: the first confirms
            // leaving, the second cancels.
            Button on = dialog.findViewById(R.id.btn_sound_on);
            Button off = dialog.findViewById(R.id.btn_sound_off);

                on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        // Is_Login stays true after leaving this way, unlike logout, which clears
                        // every key.
                        e.putBoolean("Is_Login",true);
                        e.commit();

                        // Finishes the activity and then dismisses the dialog, so the dialog does
                        // not outlive its window.
                        MasterActivity.this.finish();
                        dialog.dismiss();
                    }
                });

                off.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            dialog.show();
        }
    }


    /**
     * Keeps the fragments and their titles in two parallel lists indexed by page position. addFrag
     * must run before setAdapter, because getCount reads the list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // Delegates unchanged. The parent first looks for a fragment already attached for this
            // position and calls getItem only when none is found.
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFrag. An index outside the list throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {


            // Fragment equality is by identity, so a newly built ProfileFragment never equals page
            // 0. The title therefore comes from mFragmentTitleList: "Dealer List" for position 0
            // and "History" for position 1.
            return position == 0 && viewpagerAdapter.getItem(0).equals(new ProfileFragment())? "Profile" : mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default result, POSITION_UNCHANGED, keeps existing pages in place when
            // notifyDataSetChanged is called.
            return super.getItemPosition(object);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending callback and message on the handler, which ends the self-posting
        // expiry loop before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Returns true whenever the system reports an active network, without checking whether it is
     * connected. Each network-dependent action in this class calls this first.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which makes this
        // method return false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return !(activeNetworkInfo == null);

    }

}
