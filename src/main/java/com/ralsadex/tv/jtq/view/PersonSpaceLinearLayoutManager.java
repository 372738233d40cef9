package com.ralsadex.tv.jtq.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager of the person space rows.
 */
public class PersonSpaceLinearLayoutManager extends LinearLayoutManager {

	public PersonSpaceLinearLayoutManager(Context context) {
		super(context);
	}
}
