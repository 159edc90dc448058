/*
 * Handles a finished connection after the credentials change: once FtpRemoteManager reports it is
 * connected, it logs in with the username and password captured at construction, then attaches the
 * fragment's activity.
 */
package com.vallenix.fileexplorer.feature.activity;

import com.vallenix.fileexplorer.feature.activity.AceFtpSettingActivity.FtpPrefFragment;
import com.vallenix.fileexplorer.ftpremote.FtpRemoteManager;

class FtpConnectCallback implements FtpRemoteManager.ConnectListener {
  
  final FtpPrefFragment fragment;
  final FtpRemoteManager remoteManager;
  final String username;
  final String password;
  
  FtpConnectCallback(FtpPrefFragment fragment, FtpRemoteManager remoteManager, String username, String password) {
      this.fragment = fragment;
      this.remoteManager = remoteManager;
      this.username = username;
      this.password = password;
  }

  public void onConnected() {
      try {
          // Login runs before attach. An exception from either is printed, and any step after it
          // is skipped.
          remoteManager.login(username, password);
          remoteManager.attach(fragment.getActivity());
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
