/*
 * Registers the application instance with Utils when the process starts.
 */
package com.welvetor.bisymmetry;

import android.app.Application;

public class BaseApplication extends Application {

	public final static String prefConf = "tamagoPref";

	public void onCreate() {
		super.onCreate();
		Utils.setApp(this);
	}


}
