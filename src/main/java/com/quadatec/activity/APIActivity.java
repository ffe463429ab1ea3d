/*
 * The activity is the main screen for a signed-in API user. It has a navigation drawer whose items
 * swap fragments into a frame, a one-page view pager, a dialog for searching a mobile number, and
 * a short sound clip for most drawer actions, all played through one shared MediaPlayer. onCreate
 * wires the views and listeners. It also starts a check that runs once a second and, once a stored
 * expiry time has passed, clears the "COM" preferences and returns to LoginActivity. onResume
 * reloads the balance and the drawer header details when a network is present, and otherwise opens
 * ErrorActivity. onBackPressed handles back through an ordered chain of cases, and onDestroy stops
 * the timer and releases the player.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.AsyncTask.SearchMobileTask;
import com.quadatec.AsyncTask.UserNameTask;
import com.quadatec.R;
import com.quadatec.adapter.DealerExpandableListAdapter;
import com.quadatec.fragment.APIBalanceReceiveFragment;
import com.quadatec.fragment.APIOperatorCommission;
import com.quadatec.fragment.APIRechHistFragment;
import com.quadatec.fragment.APIRechargeUrl;
import com.quadatec.fragment.APIResponseUrl;
import com.quadatec.fragment.BankListFragment;
import com.quadatec.fragment.ChangePasswordFragment;
import com.quadatec.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views, adapters and sound player that the lifecycle methods and the listeners built in
 * onCreate share, so every field used by a listener must be assigned in onCreate before that
 * listener can fire.
 */
public class APIActivity extends AppCompatActivity {
    /**
     * Set only by the drawer toggle's open and close callbacks. onBackPressed reads it first, so
     * back closes an open drawer before doing anything else.
     */
    private boolean isDrawerOpen = false;
    private boolean exit = false;
    /**
     * Assigned to this activity in onCreate, before onResume first runs, so BalanceTask and the
     * search dialog always receive a non-null context.
     */
    private Context context;
    /**
     * A single progress dialog is handed to every background task, so the balance, user name and
     * search tasks all show their progress on the same dialog.
     */
    private ProgressDialog progressDialog;
    MenuItem currentMenuItem;
    Handler handler;
    TextView userName_header, userId_header, userNumber_header,tvBalance;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewpagerAdapter;
    FrameLayout container;
    ActionBarDrawerToggle actionBarDrawerToggle;
    ImageView   ivSearch;
    DealerExpandableListAdapter adapter1;
    /**
     * Kept as one instance so that both the Home drawer item and back navigation return to the
     * same history fragment. The view pager holds a different instance, created in setupViewPager.
     */
    APIRechHistFragment apiRechHistFragment;
    /**
     * Only one clip can be held at a time. Each drawer action releases the current player before
     * creating the next one, and onDestroy releases whichever player is left.
     */
    MediaPlayer mediaPlayer;
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to the activity, so the balance
        // and the header details are fetched again each time the screen comes back into view.
        if (isNetworkAvailable()) {
            BalanceTask balanceTask = new BalanceTask(context,tvBalance,progressDialog);
            balanceTask.execute();
            // The three header TextViews are looked up in onCreate from the navigation header, and
            // this task fills them with the user's name, id and number.
            UserNameTask userNameTask = new UserNameTask(this,progressDialog,userName_header,userId_header,userNumber_header);
            userNameTask.execute();
        }
        else {
            startActivity(new Intent(this,ErrorActivity.class));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api);

        // The handler is kept in a field so that onDestroy can remove the runnable that posts
        // itself again below.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                SharedPreferences  sharedpreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                // An absent "ExpiredDate" reads as -1, which is always at or below the current
                // time. For example, with no stored expiry, the first run (1000 ms after onCreate)
                // clears the preferences and sends the user to LoginActivity.
                if (sharedpreferences.getLong("ExpiredDate",-1)<=System.currentTimeMillis()){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.clear();
                    editor.apply();
                    finish();
                    Intent intent = new Intent(APIActivity.this,LoginActivity.class);
                    // NEW_TASK combined with CLEAR_TASK starts login in a fresh task, so back
                    // cannot return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                // The runnable posts itself again after every run, including after logout, so the
                // loop stops only when onDestroy removes all callbacks from the handler.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        // Plays the login-success clip once when the screen is created. The next drawer selection
        // or onDestroy releases this player.
        mediaPlayer = MediaPlayer.create(this, R.raw.api_user_login_successfully);
        mediaPlayer.start();
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_right);
        viewPager = findViewById(R.id.viewpager12);
        // Must run before the drawer listener or onBackPressed is used, because both read
        // viewpagerAdapter.
        setupViewPager(viewPager);
        apiRechHistFragment = new APIRechHistFragment();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        container = findViewById(R.id.frame);
        context = this;
        progressDialog = new ProgressDialog(this);
        tvBalance = findViewById(R.id.tvBalance);
        ivSearch = findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of the search icon, so the entered number and
                // any earlier results are not kept between openings.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_search_mobile);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                final EditText edtMobile = dialog.findViewById(R.id.edtMobile);
                final ExpandableListView lvSearchMobile = dialog.findViewById(R.id.listviewnew);
                Button dialogButton = dialog.findViewById(R.id.btnSend);
                ImageView imageView = dialog.findViewById(R.id.close);
                TextView textView = dialog.findViewById(R.id.searchtext);
                // The font is loaded from assets again on each opening of the dialog and applied
                // only to the search title.
                Typeface type = Typeface.createFromAsset(getAssets(), "KaushanScript-Regular.otf");
                textView.setTypeface(type);
                final TableRow searchTableRow = dialog.findViewById(R.id.searchtablerow);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is passed to the task as typed; no check for an empty or
                        // malformed number is made here.
                        String mobileNo = edtMobile.getText().toString();
                        if (isNetworkAvailable()) {
                            try {
                                // The task receives the list view and the table row so it can fill
                                // them with results once the search finishes. Any exception thrown
                                // while building or starting the task is printed, and the dialog
                                // stays open.
                                SearchMobileTask searchMobileTask = new SearchMobileTask(APIActivity.this, mobileNo, "", adapter1, lvSearchMobile, progressDialog, searchTableRow);
                                searchMobileTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        }
                    }
                });
                dialog.show();
            }
        });
        navigationView = findViewById(R.id.navigation_view);
        // All three header views come from header index 0, the first header of the navigation
        // view.
        userName_header = navigationView.getHeaderView(0).findViewById(R.id.user_name);
        userId_header = navigationView.getHeaderView(0).findViewById(R.id.user_id);
        userNumber_header = navigationView.getHeaderView(0).findViewById(R.id.user_number);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Selecting an item flips its checked state, so choosing an already checked item
                // unchecks it.
                if(item.isChecked()) {
                    item.setChecked(false);
                }
                else
                    item.setChecked(true);
                // The drawer closes for every item before the switch runs, including the sound and
                // logout items.
                drawerLayout.closeDrawers();
                switch(item.getItemId())
                {
                    // Home shows the shared history fragment again rather than creating a new one,
                    // which is why the frame is emptied only when that fragment is not already
                    // added.
                    case R.id.home:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.home);
                            mediaPlayer.start();
                            FragmentTransaction fragmentTransactionRechHist = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionRechHist.replace(R.id.frame, apiRechHistFragment);
                            // FragmentPagerAdapter's getItemId returns the position itself, so
                            // this compares the current page with 1 and, on a match, animates the
                            // pager back to page 0.
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            if(container != null && !apiRechHistFragment.isAdded()) {
                                // Views left in the frame are cleared after the replace is queued
                                // but before it commits, so the history fragment goes into an
                                // empty container. When it already shows there, its view stays.
                                container.removeAllViewsInLayout();
                                container.removeAllViews();
                            }
                            fragmentTransactionRechHist.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    // Each of the following items creates a new fragment on every selection and
                    // slides it in from the right. None of these transactions is added to the back
                    // stack, so onBackPressed recognises them by type.
                    case R.id.profile_api:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.profile);
                            mediaPlayer.start();
                            ProfileFragment profileFragment = new ProfileFragment();
                            FragmentTransaction fragmentTransactionProf = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionProf.setCustomAnimations(R.anim.enter_from_right, 0);
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            fragmentTransactionProf.replace(R.id.frame, profileFragment);
                            fragmentTransactionProf.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.recharge_url:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.recharge_url);
                            mediaPlayer.start();
                            APIRechargeUrl apiRechargeUrl = new APIRechargeUrl();
                            FragmentTransaction fragmentTransactionRE = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionRE.setCustomAnimations(R.anim.enter_from_right, 0);
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            fragmentTransactionRE.replace(R.id.frame, apiRechargeUrl);
                            fragmentTransactionRE.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.change_pass:
                        if (isNetworkAvailable()){
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.change_password);
                            mediaPlayer.start();
                            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
                            FragmentTransaction fragmentTransactionPass = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionPass.setCustomAnimations(R.anim.enter_from_right, 0);
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            fragmentTransactionPass.replace(R.id.frame, changePasswordFragment);
                            fragmentTransactionPass.commit();
                            // When the network is available, this branch leaves the switch here,
                            // so the ErrorActivity path below runs only when no network is
                            // reported.
                            break;
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.response_url:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.response_url);
                            mediaPlayer.start();
                            APIResponseUrl apiResponseUrl = new APIResponseUrl();
                            FragmentTransaction fragmentTransactionRES = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionRES.setCustomAnimations(R.anim.enter_from_right, 0);
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            fragmentTransactionRES.replace(R.id.frame, apiResponseUrl);
                            fragmentTransactionRES.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.bank_information:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.bank_details);
                            mediaPlayer.start();
                            BankListFragment bankListFragment = new BankListFragment();
                            FragmentTransaction fragmentTransactionBL = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionBL.setCustomAnimations(R.anim.enter_from_right, 0);
                            if(viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)){
                                viewPager.setCurrentItem(0,true);
                            }
                            fragmentTransactionBL.replace(R.id.frame, bankListFragment);
                            fragmentTransactionBL.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.operator_commision:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.operator_and_commission);
                            mediaPlayer.start();
                            APIOperatorCommission apiOperatorCommission = new APIOperatorCommission();
                            FragmentTransaction fragmentTransactionOp = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionOp.setCustomAnimations(R.anim.enter_from_right, 0);
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionOp.replace(R.id.frame, apiOperatorCommission);
                            fragmentTransactionOp.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    case R.id.fund_received:
                        if (isNetworkAvailable()) {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.fund_received);
                            mediaPlayer.start();
                            APIBalanceReceiveFragment apiBalanceReceiveFragment = new APIBalanceReceiveFragment();
                            FragmentTransaction fragmentTransactionBal = getSupportFragmentManager().beginTransaction();
                            fragmentTransactionBal.setCustomAnimations(R.anim.enter_from_right, 0);
                            if (viewPager.getCurrentItem() == viewpagerAdapter.getItemId(1)) {
                                viewPager.setCurrentItem(0, true);
                            }
                            fragmentTransactionBal.replace(R.id.frame, apiBalanceReceiveFragment);
                            fragmentTransactionBal.commit();
                        }else
                            startActivity(new Intent(APIActivity.this,ErrorActivity.class));
                        break;
                    // The sound item opens a volume dialog instead of replacing the frame. Its
                    // slider and buttons act on the music stream through AudioManager.
                    case R.id.sound:
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.app_sound);
                        mediaPlayer.start();
                        // A one-element array lets the anonymous seek bar listener store the
                        // latest level while the variable itself stays final.
                        final int[] Volume = {0};
                        final Dialog dialog = new Dialog(APIActivity.this);
                        dialog.setContentView(R.layout.sound);
                        dialog.setTitle("Sound");
                        dialog.getWindow().setBackgroundDrawableResource(R.color.appsoundBackground);
                        Button on = dialog.findViewById(R.id.btn_sound_on);
                        Button off = dialog.findViewById(R.id.btn_sound_off);
                        final SeekBar sb = dialog.findViewById(R.id.sb);
                        final AudioManager am =
                                (AudioManager)getSystemService(Context.AUDIO_SERVICE);

                        int maxVolume = am.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
                        int curVolume = am.getStreamVolume    (AudioManager.STREAM_MUSIC);

                        // The slider's range matches the music stream's steps. For example, with a
                        // maximum of 15 and a current volume of 7, the thumb starts at 7 of 15.
                        sb.setMax(maxVolume);
                        sb.setProgress(curVolume);

                        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                        {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                // Each slider move applies the level at once. A flags value of 0
                                // keeps the system volume panel from appearing.
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, i,0);
                                Volume[0] = i;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // The toast appears only when the finger is lifted, showing the
                                // last level stored by onProgressChanged.
                                Toast.makeText(getApplicationContext(), "Volume: "+Integer.toString(Volume[0]), Toast.LENGTH_SHORT).show();
                            }
                        });
                        on.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
                                // On unmutes and off mutes the music stream. Both buttons then
                                // close the dialog, while any level already set with the slider
                                // stays as it is.
                                amanager.setStreamMute(AudioManager.STREAM_MUSIC,false);
                                dialog.dismiss();
                            }
                        });
                        off.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
                                amanager.setStreamMute(AudioManager.STREAM_MUSIC,true);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.logout:
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create(APIActivity.this, R.raw.logout);
                        mediaPlayer.start();
                        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        // commit writes the cleared preferences synchronously, so the session data
                        // is gone before LoginActivity starts.
                        editor.commit();
                        // Navigation to login and finishAffinity run only on Jelly Bean or newer,
                        // the level where finishAffinity exists. finishAffinity closes this
                        // activity and the ones below it in the task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent i = new Intent(APIActivity.this, LoginActivity.class);
                            startActivity(i);
                            finishAffinity();
                        }
                        break;
                    default:
                        Toast.makeText(getApplicationContext(),"Somethings Wrong", Toast.LENGTH_SHORT).show();
                        break;
                }
                // Returning true marks the selection as handled, including for unknown ids that
                // only show the toast.
                return true;
            }
        });

        drawerLayout = findViewById(R.id.drawer);

        // The toggle keeps isDrawerOpen in step with the drawer, in addition to driving the
        // toolbar's drawer icon.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_closed){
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
        // syncState matches the toolbar icon to the drawer's current open or closed state once the
        // listener is attached.
        actionBarDrawerToggle.syncState();

    }
    /**
     * The pager gets a single page, a fresh history fragment titled "Home", so its only valid
     * position is 0.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewpagerAdapter.addFrag(new APIRechHistFragment(), "Home");
        viewPager.setAdapter(viewpagerAdapter);
    }
    /**
     * The fragment list and the title list are parallel: index i in one matches index i in the
     * other, and addFrag appends to both so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws if the position is outside the list; the count reported to the pager keeps
            // requests within range.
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
            // Fragment equality is identity, so a freshly built ProfileFragment never equals page
            // 0. The stored title, "Home" for page 0, is therefore returned.
            return position == 0 && viewpagerAdapter.getItem(0).equals(new ProfileFragment()) ? "Profile" : mFragmentTitleList.get(position);
        }
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
    /**
     * Back is handled through ordered checks, and only the first match runs: an open drawer, a
     * pager not on page 0, a visible framework fragment tagged "Home", one of the seven drawer
     * fragments in the frame, a non-empty support back stack, and finally the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if(isDrawerOpen){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else if(viewPager.getCurrentItem()==viewpagerAdapter.getItemId(1))
        {
            viewPager.setCurrentItem(0);
        }
        else if (getFragmentManager().findFragmentByTag("Home") != null
                && getFragmentManager().findFragmentByTag("Home").isVisible()) {
            getFragmentManager().popBackStack();
        }
        else if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ProfileFragment || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof APIOperatorCommission
                || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof APIRechargeUrl || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof APIBalanceReceiveFragment
                || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof BankListFragment || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ChangePasswordFragment
                || getSupportFragmentManager().findFragmentById(R.id.frame) instanceof APIResponseUrl) {
            if(currentMenuItem != null) {
                if(currentMenuItem.isChecked())
                    currentMenuItem.setChecked(false);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.exit_to_right);
            transaction.replace(R.id.frame,apiRechHistFragment);
            transaction.commit();
        }
        else  if (getSupportFragmentManager().getBackStackEntryCount() != 0){
            getSupportFragmentManager().popBackStack();
        }
        else if(isDrawerOpen){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else if(!exit) {
            final Dialog dialog = new Dialog(APIActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.app_exit);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    Button on = dialog.findViewById(R.id.btn_sound_on);
                    Button off = dialog.findViewById(R.id.btn_sound_off);

                    on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedPreferences = getSharedPreferences("COM", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Confirming stores "Is_Login" as true before finishing, so the session
                        // preferences are kept, unlike logout, which clears them.
                        editor.putBoolean("Is_Login",true);
                        editor.commit();
                        finish();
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
     * Returns true whenever the system reports an active network; the connection state of that
     * network is not examined. Every network-gated action sends the user to ErrorActivity when
     * this returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which ends the once-a-second
        // expiry check that keeps posting itself again.
        handler.removeCallbacksAndMessages(null);
        // Releases whichever clip the player currently holds, whether the login clip or the last
        // drawer clip.
        mediaPlayer.release();
        super.onDestroy();
    }
}
