// Stand-in for the device that hosts the app: launches the app's launcher under Robolectric
// against the server stand-in, signs in with the user and password given as
// -Dquadatec.user / -Dquadatec.password, and prints what each screen shows on its way home.
// Run by the README's start command; not part of the test suite.
package com.quadatec;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity splash = Journey.launch();
        show(splash);
        Activity login = Journey.follow();
        show(login);
        Journey.type(login, R.id.edt_username, System.getProperty("quadatec.user", "RT1001"));
        Journey.type(login, R.id.edt_password, System.getProperty("quadatec.password", "retail@123"));
        login.findViewById(R.id.btn_login).performClick();
        Activity home;
        try {
            home = Journey.follow();
        } catch (AssertionError e) {
            Dialog dialog = Journey.latestDialog();
            System.out.println("== still on " + login.getClass().getSimpleName() + ", which says ==");
            System.out.println(dialog != null && dialog.isShowing() ? Journey.dialogText() : Journey.allText(login.getWindow().getDecorView()));
            return;
        }
        // let the home's first replies (balance, name, news) arrive
        Journey.waitFor(() -> false);
        show(home);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.println(Journey.allText(activity.getWindow().getDecorView()).trim());
    }
}
