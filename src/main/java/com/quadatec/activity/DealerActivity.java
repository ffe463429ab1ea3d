/*
 * Runs the dealer's home screen: a toolbar with balance and search icon, a drawer menu, and a
 * one-tab pager whose page hosts dealer_frame. onCreate starts a once-a-second session check,
 * marks the user as logged in, and wires the pager, search dialog and drawer. onResume refreshes
 * the balance and the user header through BalanceTask and UserNameTask each time the screen
 * returns. Drawer sections are stacked into dealer_frame and relabel tab 0; onBackPressed removes
 * them again before offering to exit. The poll's runnable re-posts itself, so onDestroy must
 * cancel it.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.SearchMobileTask;
import com.quadatec.AsyncTask.UserNameTask;
import com.quadatec.R;
import com.quadatec.adapter.DealerExpandableListAdapter;
import com.quadatec.fragment.ChangePasswordFragment;
import com.quadatec.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen for the dealer role: a one-page pager whose page holds the frame that the drawer
 * menu fills with sections, a mobile search dialog and a session-expiry check.
 */
public class DealerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * The drawer item tapped last; onBackPressed unchecks it when it closes a section.
     */
    MenuItem currentMenuItem;
    ViewPager viewPager;
    public TabLayout tabLayout;
    ImageView ivSearch;
    TextView tvBalance,toolbar_appname;
    TextView userId_header,userName_header,userNumber_header;

    /**
     * One progress dialog shared by the balance, user-name and mobile-search tasks.
     */
    ProgressDialog progressDialog;
    DealerExpandableListAdapter adapter1;
    MediaPlayer mediaPlayer;
    Context context;
    /**
     * Runs the session-expiry runnable; kept as a field so onDestroy can remove its callbacks.
     */
    Handler handler;
    ViewPagerAdapter viewpagerAdapter;
    /**
     * Each drawer section opens with a new transaction, so this holds only the most recent one.
     */
    FragmentTransaction fragmentTransactionProfile;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * The first tab, fetched again each time its label switches between "Home" and a section name.
     */
    public TabLayout.Tab tab;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first start too, since onResume follows onCreate, so context and the header
        // views are already assigned when the tasks are built. Without a network the error screen
        // opens and nothing is loaded, and this check repeats on every return to the screen.
        if (isNetworkAvailable()){

            BalanceTask task = new BalanceTask(context,tvBalance,progressDialog);
            task.execute();

            UserNameTask userNameTask = new UserNameTask(DealerActivity.this, progressDialog, userName_header, userId_header, userNumber_header);
            userNameTask.execute();
        }else{

            startActivity(new Intent(DealerActivity.this, ErrorActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer);

        // Session expiry poll: once "ExpiredDate" has passed, "COM" is cleared and the login
        // screen starts as the root of a new task.
        handler =  new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences share = getSharedPreferences("COM",Context.MODE_PRIVATE);

                // A missing key yields -1, which is always at or before the current time, so a
                // preference file without "ExpiredDate" logs the user out on the first tick, one
                // second after start.
                long  tt = share.getLong("ExpiredDate", -1);
                if(tt <= System.currentTimeMillis()){
                    SharedPreferences.Editor editr = share.edit();
                    editr.clear();
                    editr.apply();
                    // CLEAR_TASK together with NEW_TASK drops every activity of the current task,
                    // so back cannot lead from the login screen into the app.
                    DealerActivity.this.finish();
                    Intent intent = new Intent(DealerActivity.this,LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // Re-posted even after a logout, so the poll ends only when onDestroy removes the
                // handler's callbacks.
                handler.postDelayed(this, 1000);
            }

        }, 1000);

        // Written synchronously with commit; VerifyOtpTask later reads this flag to decide whether
        // its caller is a SplashScreen or a LoginActivity.
        SharedPreferences sharedPreferences = getSharedPreferences("COM",Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("Is_Login",true);
        e.commit();

        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager1);
        tabLayout = findViewById(R.id.tabs1);
        // The tabs take their labels from the adapter's page titles; tab 0 is the one the drawer
        // sections relabel.
        tabLayout.setupWithViewPager(viewPager);

        setupViewPager(viewPager);

        // Assigned before the search listener or onResume can run, and both use it.
        context = this;
        progressDialog = new ProgressDialog(this);

        ivSearch = findViewById(R.id.ivSearch);
        tvBalance = findViewById(R.id.tvBalance);
        toolbar_appname = findViewById(R.id.dealer_toolbar_appname);
        Typeface type = Typeface.createFromAsset(getAssets(),"KaushanScript-Regular.otf");
        toolbar_appname.setTypeface(type);

        // Opens a full-screen dialog to look up the recharges of a mobile number.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and new views are built on every tap, so nothing typed carries over
                // between searches.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_search_mobile);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                TextView searchtext = dialog.findViewById(R.id.searchtext);
                Typeface type1 = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
                searchtext.setTypeface(type1);

                final EditText edtMobile = dialog.findViewById(R.id.edtMobile);
                final ExpandableListView lvSearchMobile = dialog.findViewById(R.id.listviewnew);
                Button dialogButton = dialog.findViewById(R.id.btnSend);
                ImageView close = dialog.findViewById(R.id.close);
                final TableRow searchTableRow = dialog.findViewById(R.id.searchtablerow);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap sends the text as typed and starts a new SearchMobileTask,
                        // handing it the list view, the table row and the shared progress dialog.
                        final String mobileNo = edtMobile.getText().toString();

                        if (isNetworkAvailable()){
                            try {
                                SearchMobileTask task = new SearchMobileTask(DealerActivity.this,mobileNo,"",adapter1, lvSearchMobile,progressDialog, searchTableRow);
                                task.execute();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            startActivity(new Intent(DealerActivity.this,ErrorActivity.class));
                        }
                    }
                });
                dialog.show();
            }
        });

        navigationView = findViewById(R.id.navigation_view);

        // These header views stay empty until UserNameTask, started in onResume, fills them.
        userName_header = navigationView.getHeaderView(0).findViewById(R.id.user_name);
        userId_header = navigationView.getHeaderView(0).findViewById(R.id.user_id);
        userNumber_header = navigationView.getHeaderView(0).findViewById(R.id.user_number);

        // Profile and Change Password are added into dealer_frame on page 0 after a network check;
        // Sound and Logout need none.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        currentMenuItem = menuItem;
                        // Flips the checked mark on each tap, so a second tap on the same item
                        // clears it.
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // The drawer shuts before the switch for every item, including the default
                        // case.
                        drawerLayout.closeDrawers();
                        switch (menuItem.getItemId()) {
                            case R.id.profile_dealer:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(DealerActivity.this, R.raw.profile);
                                    mediaPlayer.start();

                                    ProfileFragment profileFragment = new ProfileFragment();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    // Uses add, not replace, so the section is stacked over the
                                    // home content and over any section already open; two taps
                                    // leave two fragments in the frame, and onBackPressed removes
                                    // all of them.
                                    fragmentTransactionProfile.add(R.id.dealer_frame, profileFragment);
                                    // Tab 0 shows the section's name until back restores "Home".
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Profile");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                } else {
                                    startActivity(new Intent(DealerActivity.this, ErrorActivity.class));
                                }
                                break;
                            case R.id.change_pass:
                                if (isNetworkAvailable()) {
                                    mediaPlayer = MediaPlayer.create(DealerActivity.this, R.raw.change_password);
                                    mediaPlayer.start();

                                    ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                                    fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                                    fragmentTransactionProfile.setCustomAnimations(R.anim.enter_from_left, 0);
                                    fragmentTransactionProfile.add(R.id.dealer_frame, changePasswordFragment);
                                    tab = tabLayout.getTabAt(0);
                                    tab.setText("Change Password");
                                    fragmentTransactionProfile.commit();
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                } else {
                                    startActivity(new Intent(DealerActivity.this, ErrorActivity.class));
                                }
                                break;
                            case R.id.sound:
                                mediaPlayer = MediaPlayer.create(DealerActivity.this, R.raw.app_sound);
                                mediaPlayer.start();

                                // A one-element array lets the seek bar listener, an inner class,
                                // update the value, because captured locals must be effectively
                                // final.
                                final int Volume[] = {0};

                                final Dialog dialog = new Dialog(DealerActivity.this);
                                dialog.setContentView(R.layout.sound);
                                dialog.setTitle("Sound");
                                dialog.getWindow().setBackgroundDrawableResource(R.color.appsoundBackground);

                                Button on = dialog.findViewById(R.id.btn_sound_on);
                                Button off = dialog.findViewById(R.id.btn_sound_off);

                                final SeekBar sb = dialog.findViewById(R.id.sb);
                                final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

                                // The bar runs from 0 to the music stream's maximum and starts at
                                // its current level, so one step equals one volume index.
                                sb.setMax(maxVolume);
                                sb.setProgress(curVolume);

                                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                        // Flag 0 changes the volume without showing the system
                                        // volume panel or playing a sound.
                                        am.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
                                        Volume[0] = i;
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        // Volume[0] starts at 0 and holds the last index set by
                                        // the bar.
                                        Toast.makeText(getApplicationContext(), "Volume: " + Integer.toString(Volume[0]), Toast.LENGTH_SHORT).show();
                                    }
                                });

                                on.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                        // On and off only unmute or mute the music stream; the
                                        // level set by the bar is left as it is.
                                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                        dialog.dismiss();
                                    }
                                });

                                off.setOnClickListener(new View.OnClickListener() {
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
                                mediaPlayer = MediaPlayer.create(DealerActivity.this, R.raw.logout);
                                mediaPlayer.start();

                                // Clearing "COM" drops the login flag and the stored expiry along
                                // with every other value.
                                SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.commit();

                                Intent i = new Intent(DealerActivity.this, LoginActivity.class);
                                startActivity(i);
                                // finishAffinity closes this screen and every activity below it in
                                // the task, so back cannot return here from the login screen.
                                finishAffinity();
                                break;
                            default:
                                // Reached for any menu id not handled above.
                                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                                break;
                        }

                        return true;
                    }
                });

        drawerLayout = findViewById(R.id.drawer);

        // These overrides keep isDrawerOpen in step with the drawer, so onBackPressed knows
        // whether to close it first.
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
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    /**
     * One page, "Home", whose layout holds dealer_frame.
     */
    private void setupViewPager(ViewPager viewPager) {
            // A single page, so the pager has nothing to swipe to and tab 0 is the only tab.
            viewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewpagerAdapter.addFrag(new DealerHomeFragment(), "Home");
            viewPager.setAdapter(viewpagerAdapter);
    }

    /**
     * Set only by the drawer toggle's callbacks; it stays false until the drawer first opens.
     */
    private boolean isDrawerOpen = false;

    /**
     * Back closes the drawer, then takes a drawer section out of dealer_frame, else asks to exit.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().findFragmentById(R.id.dealer_frame) instanceof ProfileFragment
                || getSupportFragmentManager().findFragmentById(R.id.dealer_frame) instanceof ChangePasswordFragment) {
                // findFragmentById returns the fragment added most recently to dealer_frame, so
                // this branch runs while a Profile or Change Password section is on top.
                if (currentMenuItem != null && currentMenuItem.isChecked())
                    currentMenuItem.setChecked(false);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Only an exit animation is set, and it plays as each section leaves the frame.
                ft.setCustomAnimations(0, R.anim.exit_to_left);
                // Sections are added without back-stack entries: remove every one in the frame.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.getId() == R.id.dealer_frame) {
                        ft.remove(fragment);
                    }
                }
                // With every section gone, tab 0 gets its "Home" label back.
                tab =  tabLayout.getTabAt(0);
                tab.setText("Home");
                ft.commit();
        } else {

            // Neither the drawer nor a section is open, so back asks before leaving.
            final Dialog dialog = new Dialog(DealerActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_exit);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The exit layout reuses the sound-dialog button ids: "on" confirms, "off" cancels.
            Button on = dialog.findViewById(R.id.btn_sound_on);
            Button off = dialog.findViewById(R.id.btn_sound_off);

                on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming keeps "Is_Login" true and only finishes this screen; the rest
                        // of "COM" is left untouched.
                        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        e.putBoolean("Is_Login",true);
                        e.commit();

                        DealerActivity.this.finish();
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
     * Page 0: a home label under dealer_frame, the frame the drawer sections go into.
     */
    public static class DealerHomeFragment extends Fragment {

        /**
         * An empty public constructor, which the fragment manager needs to recreate the fragment.
         */
        public DealerHomeFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_dealer_home, container, false);
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments and titles are kept in two lists in the same order, so index i in each refers
         * to the same page.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when its fragment
            // manager holds no fragment for that position.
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
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message; without this the
        // self-re-posting expiry runnable would keep firing after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * True whenever getActiveNetworkInfo returns non-null; the network's connected state is not
     * read.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return !(activeNetworkInfo == null);
    }

}
