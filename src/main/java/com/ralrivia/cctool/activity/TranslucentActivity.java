package com.ralrivia.cctool.activity;

/**
 * BaseActivity with the translucent theme (set in the manifest), for pages that show only a dialog.
 */
public class TranslucentActivity extends BaseActivity {
}
