package com.dorvalor.quyeba.beans;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An app option offered for cropping an image: its title, icon and launch intent.
 */
public class CropOption {

	/** Localized title for this option */
	public CharSequence title;
	
	/** Intent for launching the Activity which performs the cropping operation */
	public Intent appIntent;
	public Drawable icon;
}
