package com.vallenix.fileexplorer.base.perm;

import com.vallenix.fileexplorer.base.BaseActivity;

/** Base of the screens that exist to ask for permissions. */
public class BasePermissionActivity extends BaseActivity {
}
