package com.quadatec;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app from SplashScreen in Robolectric against the
 * stand-in, signs in with -Dquadatec.user and -Dquadatec.password and prints what each screen
 * shows on the way to the role's home. Not a test: run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        String user = System.getProperty("quadatec.user", "RT1001");
        String password = System.getProperty("quadatec.password", "retail@123");
        Activity splash = Journey.launch();
        System.out.println("Server stand-in: " + Journey.server().baseUrl());
        Activity login = Journey.follow(splash);
        Journey.type(login, R.id.edt_username, user);
        Journey.type(login, R.id.edt_password, password);
        show(login);
        login.findViewById(R.id.btn_login).performClick();
        Journey.waitFor(() -> login.isFinishing() || Journey.dialogText().contains("Oops")
                || Journey.dialogText().contains("IMEI"));
        if (login.isFinishing()) {
            show(Journey.follow());
        } else {
            System.out.println("== dialog\n" + Journey.dialogText());
        }
    }

    private static void show(Activity activity) {
        Journey.idle();
        System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                + Journey.allText(activity.getWindow().getDecorView()));
    }
}
