/*
 * Runs the main signed-in screen: a toolbar with the balance and a news ticker, a navigation
 * drawer, and a two-page pager (Home and History) whose first page also holds whichever drawer
 * screen is open. onCreate builds the views, starts a session-expiry loop that checks the "COM"
 * preferences every second, and wires the drawer. Most drawer items play an audio clip, refresh
 * the balance, put a fragment into R.id.swipe and rename tab 0. onResume starts the balance, news
 * and user-name tasks, using header views that onCreate must already have looked up. onBackPressed
 * steps back through the drawer, the History page, the GST form, the drawer screen and the back
 * stack, in that order, before it offers to close the app.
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
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.NewsMarqueeTask;
import com.quadatec.AsyncTask.SearchMobileTask;
import com.quadatec.AsyncTask.UserNameTask;
import com.quadatec.R;
import com.quadatec.adapter.DealerExpandableListAdapter;
import com.quadatec.fragment.AppLoginInfoFragment;
import com.quadatec.fragment.BankListFragment;
import com.quadatec.fragment.ChangePasswordFragment;
import com.quadatec.fragment.ChangePinFragment;
import com.quadatec.fragment.ComplaintFragment;
import com.quadatec.fragment.ComplaintReportFragment;
import com.quadatec.fragment.CreditReportFragment;
import com.quadatec.fragment.CustomGridOperator;
import com.quadatec.fragment.DisputeReportFragment;
import com.quadatec.fragment.DthBookinReportFragment;
import com.quadatec.fragment.DthConnectionFragment;
import com.quadatec.fragment.FundReceiveFragment;
import com.quadatec.fragment.GSTFragment;
import com.quadatec.fragment.HistoryFragment;
import com.quadatec.fragment.IncomeFragment;
import com.quadatec.fragment.LedgerReportFragment;
import com.quadatec.fragment.OperatorStatusFragment;
import com.quadatec.fragment.ProfileFragment;
import com.quadatec.fragment.PurchaseOrderFragment;
import com.quadatec.fragment.PurchaseOrderReportFragment;
import com.quadatec.fragment.RtoRFundTransferFragment;
import com.quadatec.fragment.RtoRTransferReportFragment;
import com.quadatec.fragment.Swipe;
import com.quadatec.helper.ValidationChecker;
import com.quadatec.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;
    /**
     * Tab 0 of this layout takes a new label from most drawer handlers, and onBackPressed sets it
     * back to "Home"; position 1 is the History page.
     */
    public TabLayout tabLayout;
    ViewPagerAdapter viewpagerAdapter;
    public static String walletBalance;
    /**
     * Static, so every instance of this activity shares one dialog. It is created in onCreate
     * before any task gets it, and onResume depends on that order because it runs after onCreate.
     */
    public static ProgressDialog progressDialog;
    NavigationView navigationView;
    /**
     * Kept in step with the drawer by the toggle callbacks set up in onCreate; onBackPressed reads
     * it first, so an open drawer is always closed before anything else happens.
     */
    boolean isDrawerOpen = false;
    TextView tvBalance, toolbar_appname, tvNews, userName_header, userId_header, userNumber_header;
    /**
     * The single Swipe instance that the Home item and onBackPressed put back into R.id.swipe. It
     * is a different object from the Swipe that setupViewPager adds as pager page 0.
     */
    Swipe swipe;
    FrameLayout container;
    /**
     * Holds the result of the latest tabLayout.getTabAt(0) lookup; the drawer handlers and
     * onBackPressed overwrite it before they rename the tab.
     */
    public TabLayout.Tab tab;
    /**
     * Set to this activity in onCreate and null until then; the BalanceTask calls and the search
     * dialog use it.
     */
    Context context;
    BalanceTask balanceTask;
    DealerExpandableListAdapter adapter1;
    ValidationChecker validationChecker;
    ImageView ivSearch;
    TableRow searchTableRow;
    FragmentTransaction fragmentTransaction, fragmentTransactionFund;
    ACProgressFlower progressFlower;
    GSTFragment gstFragment;
    /**
     * Replaced on each drawer pick by the player for that item's clip, so it always refers to the
     * most recently started clip.
     */
    MediaPlayer mediaPlayer;

    /**
     * Copied from CommonUtils.mdtype in onCreate; any value other than "true" (case ignored) makes
     * the welcome clip play.
     */
    String mdType;
    private Toolbar toolbar;
    /**
     * The last drawer item picked; onBackPressed unchecks it when it returns to Home, so the
     * drawer doesn't keep showing a screen that has closed.
     */
    MenuItem currentMenuItem;
    DrawerLayout drawerLayout;

    ActionBarDrawerToggle actionBarDrawerToggle;


    View view;
    /**
     * Page 1 of the pager, kept here so updateHistory can reach it.
     */
    HistoryFragment historyFragment;
    /**
     * Only its isVisible is read here. When that is true, the Change Password, Profile, Change Pin
     * and Bank Details items go into R.id.root_frag instead of R.id.swipe and leave the tab label
     * alone.
     */
    IMPSActivity impsActivity;

    /**
     * Runs after onCreate on first start and again every time the screen comes back, so the
     * balance, ticker text and drawer header refresh each time. On first start this is the second
     * BalanceTask, after the one onCreate started. All three tasks get the static progressDialog.
     * With no network nothing starts here and ErrorActivity opens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isNetworkAvailable()) {
            try {
                BalanceTask balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                balanceTask.execute();

                NewsMarqueeTask newsMarqueeTask = new NewsMarqueeTask(context, tvNews, progressDialog);
                newsMarqueeTask.execute();

                UserNameTask userNameTask = new UserNameTask(MainActivity.this, progressDialog, userName_header, userId_header, userNumber_header);
                userNameTask.execute();


            } catch (Exception e) {
                // An exception from building or starting any task is printed and swallowed; tasks
                // later in the block are skipped, but the activity stays up.
                e.printStackTrace();
            }

        } else {
            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
        }

    }

    /**
     * Runs the expiry loop that onCreate starts; onDestroy removes everything queued on it.
     */
    Handler handler;
    Runnable runnable;

    /**
     * The order matters here: the layout is set before any findViewById, context and
     * progressDialog are set before the first BalanceTask, and the header views are looked up
     * before onResume, which runs next, passes them to UserNameTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Made on the main thread, so the posted runnable runs there too and can safely call
        // finish and startActivity.
        handler = new Handler();
        // Checks the session expiry every second and sends the user back to login once it has passed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences ExpiryDate = getSharedPreferences("COM", Context.MODE_PRIVATE);
                long getExpiry;
                // A missing key reads as -1, which is below any current time, so with no stored
                // expiry the first tick ends the session. For example, a stored value of now +
                // 60000 keeps the user in for about sixty more one-second ticks.
                getExpiry = ExpiryDate.getLong("ExpiredDate", -1);
                if (getExpiry <= System.currentTimeMillis()) {

                    // Clears the whole "COM" file, including Is_Login and ExpiredDate, before
                    // login is shown; apply writes to disk in the background.
                    SharedPreferences deletePrefs = MainActivity.this.getSharedPreferences(
                            "COM", Context.MODE_PRIVATE);
                    SharedPreferences.Editor updatePrefs = deletePrefs.edit();
                    updatePrefs.clear();
                    updatePrefs.apply();

                    finish();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes
                    // the task's existing activities, so Back can't return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // Reposted on every run, even right after an expiry was handled, so the loop keeps
                // going until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        mdType = CommonUtils.mdtype;
        System.out.println("fwe-" + mdType);

        // Logout sets CommonUtils.mdtype to "false", so opening this screen again after logout
        // plays the clip unless other code has set it back to "true".
        if (!mdType.equalsIgnoreCase("true")) {
            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.retailer_login_successfully);
            mediaPlayer.start();
        }

        // This is the same "COM" file that the expiry check and logout clear.
        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit writes synchronously, so Is_Login is on disk before setup goes on; the exit
        // dialog writes the same flag.
        editor.putBoolean("Is_Login", true);
        editor.commit();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = MainActivity.this;
        progressDialog = new ProgressDialog(this);
        viewPager = findViewById(R.id.viewpager1);
        validationChecker = new ValidationChecker();
        container = findViewById(R.id.frame);
        tabLayout = findViewById(R.id.tabs1);
        // Links the tabs to the pager; setupViewPager on the next line installs the adapter and
        // assigns viewpagerAdapter, which the drawer and Back handlers use through getItemId(1).
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        tvBalance = findViewById(R.id.tvBalance);
        tvNews = findViewById(R.id.tvNews);
        ivSearch = findViewById(R.id.ivSearch);
        // A marquee TextView scrolls only while it is selected, so the news text is selected here
        // to make it move.
        tvNews.setSelected(true);
        toolbar_appname = findViewById(R.id.toolbar_appname);
        // Loaded from the app's assets each time it is needed; the search dialog loads the same
        // font again for its heading.
        Typeface type1 = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
        toolbar_appname.setTypeface(type1);
        swipe = new Swipe();
        gstFragment = new GSTFragment();

        // The first balance request; onResume, which follows, starts another one.
        if (isNetworkAvailable()) {
            BalanceTask balanceTask = new BalanceTask(context, tvBalance, progressDialog);
            balanceTask.execute();
        } else {
            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
        }

        navigationView = findViewById(R.id.navigation_view);

        // The drawer header is header 0. These three views must be found here because onResume
        // passes them to UserNameTask.
        userName_header = navigationView.getHeaderView(0).findViewById(R.id.user_name);
        userId_header = navigationView.getHeaderView(0).findViewById(R.id.user_id);
        userNumber_header = navigationView.getHeaderView(0).findViewById(R.id.user_number);


        // Each tap builds a new full-screen search dialog, so no state from an earlier search
        // carries over except the fields it writes.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_search_mobile);
                // Called after setContentView, so the dialog window fills the screen in both
                // directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final EditText edtMobile = dialog.findViewById(R.id.edtMobile);
                final ExpandableListView lvSearchMobile = dialog.findViewById(R.id.listviewnew);
                Button dialogButton = dialog.findViewById(R.id.btnSend);
                ImageView imageView = dialog.findViewById(R.id.close);
                // Overwritten with the newest dialog's row on every tap; the field passed to
                // SearchMobileTask always belongs to the dialog that is currently open.
                searchTableRow = dialog.findViewById(R.id.searchtablerow);
                TextView searchText = dialog.findViewById(R.id.searchtext);
                Typeface type1 = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
                searchText.setTypeface(type1);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only surrounding spaces are trimmed. No length or format check is made
                        // here, so an empty entry reaches the task as an empty string.
                        String mobileNo = edtMobile.getText().toString().trim();
                        if (isNetworkAvailable()) {
                            try {
                                SearchMobileTask searchMobileTask = new SearchMobileTask(MainActivity.this, mobileNo, "", adapter1, lvSearchMobile, progressDialog, searchTableRow);
                                searchMobileTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A toast instead of ErrorActivity keeps the dialog open, so the user
                            // can retry once the connection is back.
                            Toast.makeText(getApplicationContext(), "Please check internet connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                dialog.show();
            }
        });

        // Handles every drawer pick. Most cases follow one pattern: check the network, play the
        // item's clip, refresh the balance, make the fragment, run a transaction with an
        // enter-from-right animation, return the pager to page 0 if History is showing, and rename
        // tab 0.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the item's checked state, so choosing an already-checked item unchecks it;
                // the matching case below still runs.
                currentMenuItem = menuItem;
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // The drawer closes before the switch, so it shuts even when the case opens
                // ErrorActivity or a dialog.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    case R.id.operator_status:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.operator_status);
                            mediaPlayer.start();

                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            OperatorStatusFragment operatorStatusFragment = new OperatorStatusFragment();
                            FragmentTransaction fragmentTransactionOpStatus = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionOpStatus.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            // ViewPagerAdapter doesn't override getItemId, so FragmentPagerAdapter
                            // returns the position and getItemId(1) is 1. The test means History
                            // is showing, and the pager moves to page 0 so the new fragment is
                            // visible.
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            // replace puts the new fragment in place of whatever is in R.id.swipe
                            // and adds no back-stack entry, so Back for this screen is handled by
                            // the type list in onBackPressed.
                            fragmentTransactionOpStatus.replace(R.id.swipe, operatorStatusFragment);
                            fragmentTransactionOpStatus.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Operator Status");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    // Home returns the ticker to visible, empties the R.id.frame container, and
                    // puts the shared swipe fragment back.
                    case R.id.home:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.home);
                            mediaPlayer.start();

                            tvNews.setVisibility(View.VISIBLE);
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);

                            }

                            // container is R.id.frame, looked up in onCreate. Both remove calls
                            // clear any views added to it directly before Swipe returns;
                            // removeAllViews also requests a new layout.
                            if (container != null) {
                                container.removeAllViewsInLayout();
                                container.removeAllViews();
                            }

                            fragmentTransaction.replace(R.id.swipe, swipe);
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("Home");
                            }
                            fragmentTransaction.commit();


                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.change_pass:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.change_password);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            ChangePasswordFragment changeFragment = new ChangePasswordFragment();
                            FragmentTransaction transactionpass = getSupportFragmentManager().beginTransaction();
                            transactionpass.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            // When IMPSActivity reports itself visible, the fragment goes into
                            // R.id.root_frag and neither the pager nor tab 0 is touched.
                            if (impsActivity.isVisible) {
                                transactionpass.replace(R.id.root_frag, changeFragment);
                                transactionpass.commit();
                            }else {
                                if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                    viewPager.setCurrentItem(0, true);
                                }
                                transactionpass.replace(R.id.swipe, changeFragment);
                                transactionpass.commit();

                                tab = tabLayout.getTabAt(0);

                                if (tab != null)
                                {
                                    tab.setText("Change Password");
                                }
                            }
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    // This case has no network check. It still starts a BalanceTask, then opens a
                    // dialog that controls the music stream.
                    case R.id.sound:
                        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.app_sound);
                        mediaPlayer.start();
                        balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                        balanceTask.execute();

                        // A one-element array, because an anonymous listener can only capture
                        // effectively final locals. onProgressChanged writes the latest value into
                        // it and onStopTrackingTouch reads it back.
                        final int[] progresss = {0};
                        final Dialog soundDialog = new Dialog(MainActivity.this);
                        soundDialog.setContentView(R.layout.sound);
                        soundDialog.setTitle("Sound");
                        soundDialog.getWindow().setBackgroundDrawableResource(R.color.appsoundBackground);
                        Button on = soundDialog.findViewById(R.id.btn_sound_on);
                        Button off = soundDialog.findViewById(R.id.btn_sound_off);

                        final SeekBar sb = soundDialog.findViewById(R.id.sb);

                        final AudioManager am;
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // The bar runs from 0 to the music stream's maximum and starts at the
                        // current level; for example, with a maximum of 15 and a current level of
                        // 7, the thumb starts at 7 of 15.
                        final int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        sb.setMax(maxVolume);
                        sb.setProgress(curVolume);
                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Flags of 0 change the volume without showing the system volume
                                // panel. Each step of a drag applies at once, and the toast shows
                                // only the value at release.
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                                progresss[0] = progress;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                Toast.makeText(getApplicationContext(), "Volume: " + Integer.toString(progresss[0]), Toast.LENGTH_SHORT).show();
                            }
                        });

                        on.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                // Unmutes the music stream and closes the dialog; Off below does
                                // the opposite. The seek bar value is not touched.
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                                soundDialog.dismiss();
                            }
                        });

                        off.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                                soundDialog.dismiss();
                            }
                        });

                        soundDialog.show();
                        break;

                    // Logout needs no network. It marks mdtype "false" so the welcome clip plays
                    // on the next sign-in, then clears the whole "COM" file with a synchronous
                    // commit.
                    case R.id.logout:
                    CommonUtils.mdtype = "false";
                    mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.logout);
                    mediaPlayer.start();

                    SharedPreferences Prefs = getSharedPreferences("COM",
                            MODE_PRIVATE);

                    SharedPreferences.Editor Editor = Prefs.edit();
                    Editor.clear();
                    Editor.commit();

                    // finishAffinity exists from API 16, so LoginActivity is started and this
                    // task's activities are finished only on Jelly Bean and later; below that the
                    // file is cleared but this code shows no new screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(i);
                        finishAffinity();
                    }
                    break;

                    // Profile uses add, not replace, so the profile fragment is placed over
                    // whatever R.id.swipe holds, and each further pick adds one more instance.
                    case R.id.profile:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.profile);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();

                            final FragmentTransaction fragmentTransactionProfile = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionProfile.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            ProfileFragment profileFragment = new ProfileFragment();
                            if (impsActivity.isVisible) {
                                Log.d("focus HERE","NOT FOCUSED");
                                fragmentTransactionProfile.add(R.id.root_frag, profileFragment);
                                fragmentTransactionProfile.commit();
                            }else {
                                // Here the pager moves back to page 0 before the add, while
                                // Purchase Order and the cases like it move it after commit. Since
                                // commit only schedules the transaction, both orders show the new
                                // fragment.
                                if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                    viewPager.setCurrentItem(0, true);
                                }
                                fragmentTransactionProfile.add(R.id.swipe, profileFragment);
                                tab = tabLayout.getTabAt(0);
                                if (tab != null) {
                                    tab.setText("Profile");
                                }
                                fragmentTransactionProfile.commit();
                            }
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.income:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.income);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            IncomeFragment incomeFragment = new IncomeFragment();
                            FragmentTransaction fragmentTransactionIncome = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionIncome.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                            fragmentTransactionIncome.replace(R.id.swipe, incomeFragment);
                            fragmentTransactionIncome.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Income");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.change_pin:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.change_pin);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            ChangePinFragment changePinFragment = new ChangePinFragment();
                            FragmentTransaction fragmentTransactionchangepin = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionchangepin.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (impsActivity.isVisible) {
                                fragmentTransactionchangepin.replace(R.id.root_frag, changePinFragment);
                                fragmentTransactionchangepin.commit();
                            }

                            else {

                                if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                    viewPager.setCurrentItem(0, true);
                                }
                                fragmentTransactionchangepin.replace(R.id.swipe, changePinFragment);
                                fragmentTransactionchangepin.commit();
                                tab = tabLayout.getTabAt(0);
                                if (tab != null) {
                                    tab.setText("Change Pin");
                                }
                            }
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.dth_connection:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.dth_connection);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            DthConnectionFragment dthConnectionFragment = new DthConnectionFragment();
                            FragmentTransaction fragmentTransactiondthconnection = getSupportFragmentManager().beginTransaction();
                            fragmentTransactiondthconnection.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                            fragmentTransactiondthconnection.replace(R.id.swipe, dthConnectionFragment);
                            fragmentTransactiondthconnection.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("DTH Connection");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    // A local GSTFragment hides the field of the same name. This is the only
                    // drawer item that adds a back-stack entry, but onBackPressed checks for
                    // GSTFragment before it looks at the back stack.
                    case R.id.gst_report:
                        if (isNetworkAvailable()) {

                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.gst_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();

                            GSTFragment gstFragment = new GSTFragment();
                            FragmentTransaction fragmentTransactionGst = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionGst.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionGst.replace(R.id.swipe, gstFragment);
                            fragmentTransactionGst.addToBackStack("");
                            fragmentTransactionGst.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("GST");

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.ladger_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.ledger_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            LedgerReportFragment ledgerReportFragment = new LedgerReportFragment();
                            FragmentTransaction fragmentTransactionledger = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionledger.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionledger.replace(R.id.swipe, ledgerReportFragment);
                            fragmentTransactionledger.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Ledger Report");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.dispute_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.disput_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            DisputeReportFragment disputeReportFragment = new DisputeReportFragment();
                            FragmentTransaction fragmentTransactionDispute = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionDispute.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                            fragmentTransactionDispute.replace(R.id.swipe, disputeReportFragment);
                            fragmentTransactionDispute.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Dispute");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    // The transaction is committed before the pager moves; commit only queues the
                    // change, so it still appears on page 0 once the pager has switched.
                    case R.id.purchase:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.purchase_order);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            PurchaseOrderFragment purchaseOrderFragment = new PurchaseOrderFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, purchaseOrderFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("Purchase Order");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.purchaseOrder_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.purchase_order_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            PurchaseOrderReportFragment purchaseOrderReportFragment = new PurchaseOrderReportFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, purchaseOrderReportFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("Purchase Order Report");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.login_info:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.login_information);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            AppLoginInfoFragment appLoginInfoFragment = new AppLoginInfoFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, appLoginInfoFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {

                                tab.setText("Login Information");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.complaint:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.complaint);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            ComplaintFragment complaintFragment = new ComplaintFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, complaintFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("Complaint");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.complaint_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.complaint_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            ComplaintReportFragment complaintReportFragment = new ComplaintReportFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, complaintReportFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("Complaint Report");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.fund_receive:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fund_received);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            FundReceiveFragment fundReceiveFragment = new FundReceiveFragment();
                            // The fragmentTransactionFund field is shared by the Fund Receive and
                            // both fund-transfer cases; each one assigns a fresh transaction
                            // before using it, so none carries over.
                            fragmentTransactionFund = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionFund.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionFund.replace(R.id.swipe, fundReceiveFragment);
                            fragmentTransactionFund.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Fund Receive");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                    case R.id.r_to_r_fundTransfer:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fund_transfer);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            RtoRFundTransferFragment rtoRFundTransferFragment = new RtoRFundTransferFragment();
                            fragmentTransactionFund = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionFund.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionFund.replace(R.id.swipe, rtoRFundTransferFragment);
                            fragmentTransactionFund.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Fund Transfer");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.rtor_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.fund_transfer_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            RtoRTransferReportFragment rtoRTransferReportFragment = new RtoRTransferReportFragment();
                            fragmentTransactionFund = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionFund.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionFund.replace(R.id.swipe, rtoRTransferReportFragment);
                            fragmentTransactionFund.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Fund Transfer Report");
                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.bankDetails:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.bank_details);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            BankListFragment bankDetailsFragment = new BankListFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            // Bank Details uses the same R.id.root_frag route as Change Password
                            // and Profile when IMPSActivity is visible. Otherwise it goes into
                            // R.id.swipe and renames the tab.
                            if (impsActivity.isVisible) {
                                fragmentTransactionChange.replace(R.id.root_frag, bankDetailsFragment);
                                fragmentTransactionChange.commit();
                            }else{
                                fragmentTransactionChange.replace(R.id.swipe, bankDetailsFragment);
                                fragmentTransactionChange.commit();
                                tab = tabLayout.getTabAt(0);
                                if (tab != null) {
                                    tab.setText("Bank Details");
                                }
                                if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                    viewPager.setCurrentItem(0, true);
                                }
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.dthBookin_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.dth_booking_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            DthBookinReportFragment dthBookinReportFragment = new DthBookinReportFragment();
                            FragmentTransaction fragmentTransactionChange = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionChange.setCustomAnimations(
                                    R.anim.enter_from_right, 0);
                            fragmentTransactionChange.replace(R.id.swipe, dthBookinReportFragment);
                            fragmentTransactionChange.commit();
                            tab = tabLayout.getTabAt(0);
                            if (tab != null) {
                                tab.setText("DTH Booking Report");
                            }
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;

                    case R.id.credit_report:
                        if (isNetworkAvailable()) {
                            mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.credit_report);
                            mediaPlayer.start();
                            balanceTask = new BalanceTask(context, tvBalance, progressDialog);
                            balanceTask.execute();
                            CreditReportFragment creditReportFragment = new CreditReportFragment();
                            FragmentTransaction fragmentTransactionCredit = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionCredit.setCustomAnimations(
                                    R.anim.enter_from_right, 0);

                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionCredit.replace(R.id.swipe, creditReportFragment);
                            fragmentTransactionCredit.commit();
                            tab = tabLayout.getTabAt(0);
                            tab.setText("Credit Report");

                        } else {
                            startActivity(new Intent(MainActivity.this, ErrorActivity.class));
                        }
                        break;
                }
                // Returning true shows the item as selected in the drawer for every id, including
                // ids no case matches.
                return true;
            }
        });

        // Looked up after the item listener is registered, which works because the listener reads
        // drawerLayout only when an item is picked, by then it is set.
        drawerLayout = findViewById(R.id.drawer);

        // Passing the toolbar makes the toggle draw the drawer indicator there; the two overrides
        // keep isDrawerOpen in step for onBackPressed.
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

        // setDrawerListener replaces any listener already set on the layout with this toggle.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Matches the indicator to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // A separate "Refresh" file, so logout, which clears only "COM", doesn't reset it and the
        // hint shows once until the app's data is cleared.
        SharedPreferences preferences = getSharedPreferences("Refresh", MODE_PRIVATE);
        final Boolean isToastShown = preferences.getBoolean("RefreshStatus", false);
        final SharedPreferences.Editor editor1 = preferences.edit();

        // The listener is installed only while the flag is still false, so after the hint has been
        // stored nothing is registered here.
        if (!(isToastShown)) {
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                // The captured preference value is final, so this mutable copy keeps the hint from
                // repeating during the same session after it has been shown once.
                boolean isShown = isToastShown; // retrieve the preference value here

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 1 is History, so the hint appears the first time the user opens the
                    // History page.
                    if (tab.getPosition() == 1 && !isShown) {
                        Toast.makeText(MainActivity.this, "Pull Down To Refresh", Toast.LENGTH_LONG).show();
                        editor1.putBoolean("RefreshStatus", true);
                        editor1.apply();
                        isShown = true;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * The order of addFrag calls fixes the positions: 0 is a new Swipe titled "Home" and 1 is
     * historyFragment titled "History". The adapter is set only after both are added, so both
     * pages exist from the start.
     */
    private void setupViewPager(ViewPager viewPager) {
        historyFragment = new HistoryFragment();
        viewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpagerAdapter.addFrag(new Swipe(), "Home");
        viewpagerAdapter.addFrag(historyFragment, "History");
        viewPager.setAdapter(viewpagerAdapter);
    }

    /**
     * FragmentPagerAdapter keeps each page's fragment in the manager once it is made and finds it
     * again by getItemId, so getItem is called only when no fragment exists yet for a position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two parallel lists that addFrag keeps the same length; index i in one matches index i in
         * the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Only defers to the base class; the base reuses an existing fragment for the position or
         * creates one through getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, not a new one; a position outside the list throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before setAdapter; items added later would need notifyDataSetChanged,
         * which nothing here calls.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is taken from the list addFrag filled at the same index, so position 0
            // gives "Home" and position 1 gives "History".
            if (position == 0 && viewpagerAdapter.getItem(0).equals(new ProfileFragment())) {
                return "Profile";
            } else {
                return mFragmentTitleList.get(position);
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // The base returns POSITION_UNCHANGED, so notifyDataSetChanged would not rebuild
            // existing pages.
            return super.getItemPosition(object);
        }
    }

    /**
     * Read by the last branch of onBackPressed to decide whether to show the exit dialog.
     */
    private Boolean exit = false;

    /**
     * Only the first branch that matches runs. Example: with the drawer closed, page 0 showing and
     * a Ledger Report open, gstFormShown is checked first; if it isn't "false", the type list
     * matches and the screen goes back to Home.
     */
    @Override
    public void onBackPressed() {
        if (isDrawerOpen) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
            viewPager.setCurrentItem(0);
        } else if (CommonUtils.gstFormShown.equalsIgnoreCase("false")) {
            GSTFragment.layout5.setVisibility(View.GONE);
            GSTFragment.layout6.setVisibility(View.GONE);
            GSTFragment.layout4.setVisibility(View.GONE);
            GSTFragment.layout1.setVisibility(View.VISIBLE);
            GSTFragment.layout2.setVisibility(View.VISIBLE);
            GSTFragment.layout3.setVisibility(View.GONE);
            CommonUtils.gstFormShown ="true";

        } else  if (getFragmentManager().findFragmentByTag("PREPAID")!=null&&getFragmentManager().findFragmentByTag("PREPAID").isVisible()) {

            getFragmentManager().popBackStack();

        }
        else if (getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof CustomGridOperator || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof ProfileFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof DthConnectionFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof GSTFragment||
                getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof AppLoginInfoFragment ||getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof ComplaintFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof DthBookinReportFragment ||
                getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof ChangePasswordFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof ChangePinFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof LedgerReportFragment ||
                getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof DisputeReportFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof PurchaseOrderFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof PurchaseOrderReportFragment ||
                getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof FundReceiveFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof RtoRFundTransferFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof RtoRTransferReportFragment||
                getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof OperatorStatusFragment || getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof IncomeFragment||getSupportFragmentManager().findFragmentById(R.id.swipe) instanceof BankListFragment) {
            // The types listed above are the drawer screens and CustomGridOperator; when one of
            // them is in R.id.swipe, Back swaps the shared Home fragment back in.
            Log.d("IT RAN FROM CONDITION","B*ACK");
            // Unchecks the last drawer item so the drawer no longer marks a screen that is being
            // left.
            if (currentMenuItem != null)
            {
                if (currentMenuItem.isChecked()) {
                    currentMenuItem.setChecked(false);
                }
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Only an exit animation is set, so the leaving screen slides out to the right and
            // Home appears with no enter animation.
            fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.swipe, swipe);
            tab = tabLayout.getTabAt(0);
            tab.setText("Home");
            fragmentTransaction.commit();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() != 0){
            Log.d("IT RAN","BACK");
            getSupportFragmentManager().popBackStack();
        }
        else if (isDrawerOpen) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!exit) {

            // A confirm dialog with a transparent window background; leaving the app happens only
            // through its confirm button.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.app_exit);

            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The app_exit layout uses the btn_sound_on and btn_sound_off ids; the first one
            // confirms leaving and the second cancels.
            Button on = dialog.findViewById(R.id.btn_sound_on);
            Button off = dialog.findViewById(R.id.btn_sound_off);
            on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Unlike logout, leaving this way stores Is_Login as true with a synchronous
                    // commit before the activity finishes.
                    editor.putBoolean("Is_Login", true);
                    editor.commit();
                    finish();
                    dialog.dismiss();
                }
            });
            off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A public hook that asks the History page to reload its list. It can only work after onCreate
     * has run setupViewPager, because that is where historyFragment is assigned.
     */
    public void updateHistory(){
        Log.d("CALLED", "updateHistory: ");
        historyFragment.showDealerRechHistory();
    }


    /**
     * Only checks that an active network is reported; its connected state is not examined. For
     * example, with no network at all the call returns null and the method returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Passing null removes every callback and message on the handler, which ends the one-second
     * expiry loop before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
