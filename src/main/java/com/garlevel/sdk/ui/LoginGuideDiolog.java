/*
 * Hosts either a login guide view or a login view in a single dialog window, creating each view
 * once on first use and reusing it afterwards. Every show sets the chosen view as the window
 * content at full width and wrap-content height.
 */
package com.garlevel.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.garlevel.sdk.MResourse;

public class LoginGuideDiolog extends Dialog{
	
	public Context context;
	LoginGuideView loginGuideView;
	LoginView loginView;
	
	public LoginGuideDiolog(Context context) {
		super(context, MResourse.getIdByName(context, "style", "MyDialogStyle"));
		this.context = context;
		
	}
	
	/**
	 * Listeners are reattached on every call, replacing those from an earlier show.
	 */
	public void showDialog(View.OnClickListener quickClickListener,View.OnClickListener loginClickListener){
		if (null == loginGuideView) {
			loginGuideView = new LoginGuideView(context);
		}
		
		Window window = getWindow();
		window.setContentView(loginGuideView);
		// Full width, height fitting content.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginGuideView.setContent(quickClickListener, loginClickListener);
		
		show();
	}
	
	/**
	 * Reshows the guide only if the listener version has already built it; otherwise this does
	 * nothing.
	 */
	public void showDialog(){
		if (null != loginGuideView) {
			Window window = getWindow();
			window.setContentView(loginGuideView);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			show();
		}
	}
	
	public void showLoginDialog(){
		if (null==loginView) {
			loginView = new LoginView(context);
		}
		// clear() runs on every show, not only when the view is first created.
		loginView.clear();
		
		Window window = getWindow();
		window.setContentView(loginView);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		show();
	}

}
