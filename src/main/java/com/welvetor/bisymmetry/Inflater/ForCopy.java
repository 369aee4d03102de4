/*
 * Subclass of BaseInflater whose constructor only passes its arguments up and whose load does
 * nothing, so it adds no views.
 */
package com.welvetor.bisymmetry.Inflater;

import android.app.Application;
import android.widget.RelativeLayout;

import com.welvetor.bisymmetry.MainActivity;

public class ForCopy extends BaseInflater {

	public ForCopy(Application application, RelativeLayout relativeLayout,
			MainActivity mainActivity) {
		super(application, relativeLayout, mainActivity);
	}
	
	@Override
	public void load() {
		
	}
}
