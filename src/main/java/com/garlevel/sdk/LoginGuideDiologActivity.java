/*
 * Activity whose whole content is swapped between a guide view, wired to quick-play and login
 * click handlers, and a login view. Each view is built once and reused, and the login view is
 * cleared every time it is shown.
 */
package com.garlevel.sdk;

import android.app.Activity;
import android.view.View;

import com.garlevel.sdk.ui.LoginGuideView;
import com.garlevel.sdk.ui.LoginView;

public class LoginGuideDiologActivity extends Activity {
    LoginGuideView loginGuideView;
    LoginView loginView;

    public void showDialog(View.OnClickListener quickClick, View.OnClickListener loginClick) {
        if (loginGuideView == null)
            loginGuideView = new LoginGuideView(this);
        loginGuideView.setContent(quickClick, loginClick);
        setContentView(loginGuideView);

    }

    /**
     * Does nothing until the two-argument showDialog has built the guide view.
     */
    public void showDialog() {
        if (loginGuideView != null)
            setContentView(loginGuideView);
    }

    public void showLoginDialog() {
        if (loginView == null)
            loginView = new LoginView(this);
        loginView.clear();
        setContentView(loginView);

    }
}
