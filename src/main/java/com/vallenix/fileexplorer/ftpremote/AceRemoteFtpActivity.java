package com.vallenix.fileexplorer.ftpremote;

import androidx.appcompat.app.AppCompatActivity;

/** The FTP server's screen: only named in this slice (the settings build its intent, nothing starts it). */
public class AceRemoteFtpActivity extends AppCompatActivity {
}
