package com.CalbeBex;

import android.app.Activity;

/**
 * The activity that MainActivity extends.
 */
public class myTrackedActivity extends Activity
{
}
