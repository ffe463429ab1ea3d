/*
 * Sets up the toolbar, a single "Money Transfer" tab and the balance views. When a network is
 * present it starts BalanceTask; otherwise it opens ErrorActivity. It puts ImpsLoginFragment into
 * root_frag on first creation only. The static fields live on the class rather than the instance,
 * so they outlive any one IMPSActivity and any class can read or change them. getBalanceLayout
 * hands out the sender balance strip to callers.
 */
package com.quadatec.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadatec.AsyncTask.BalanceTask;
import com.quadatec.R;
import com.quadatec.fragment.ImpsLoginFragment;
import com.quadatec.model.BeneficiaryHolder;

import java.util.ArrayList;

/**
 * Host of the IMPS money-transfer steps: the wallet balance in the toolbar, the sender's balance
 * and remit limit above root_frag, and the step fragments in root_frag, starting with the sender
 * login.
 */
public class IMPSActivity extends AppCompatActivity {
    /**
     * True only between onResume and onPause. Because it is static, it reflects whichever
     * IMPSActivity instance last changed it.
     */
    public static boolean isVisible;
    public static String userMob;
    /**
     * Created once with the class and never cleared here, so entries stay in place across new
     * instances of this activity.
     */
    public static ArrayList<BeneficiaryHolder> beneficiaryList = new ArrayList<>();
    public static ArrayList<String> beneficiaryCodeList = new ArrayList<>();
    public TabLayout impsTabLayout;
    LinearLayout balanceLayout;
    TextView tvBalance;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imps);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        impsTabLayout = findViewById(R.id.imps_tabs);
        impsTabLayout.addTab(impsTabLayout.newTab().setText("Money Transfer"));
        balanceLayout = findViewById(R.id.balance_layout);
        tvBalance = findViewById(R.id.impstvBalance);

        if (isNetworkAvailable()) {
            BalanceTask balanceTask = new BalanceTask(this, tvBalance, null);
            // The task runs asynchronously, so onCreate carries on and the login fragment is added
            // before any balance arrives.
            balanceTask.execute();
        } else {
            // This screen is not finished, so it stays under ErrorActivity and the fragment below
            // is still added.
            startActivity(new Intent(IMPSActivity.this, ErrorActivity.class));
        }

        // On a recreation such as a rotation, savedInstanceState is non-null and the fragment
        // manager restores the existing fragments. Replacing again would drop whatever step the
        // user had reached.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.root_frag, new ImpsLoginFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    public LinearLayout getBalanceLayout() {
        return balanceLayout;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only null is checked, so any active network counts, even one that is not yet connected.
        return activeNetworkInfo != null;
    }
}
