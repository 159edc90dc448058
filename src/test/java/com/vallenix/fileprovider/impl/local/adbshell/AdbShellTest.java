/*
 * Tests the ADB shell access in two halves. The first registers a listener on
 * AdbShellHelper.INSTANCE and calls init with no Shizuku host available. It then checks that only
 * a failure is reported and that file calls throw. The second reaches a UserService through a
 * ShellService proxy over a Binder, so every call is parcelled both ways. Through it the test
 * lists, copies and removes a small tree in a temporary folder.
 */
package com.vallenix.fileprovider.impl.local.adbshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ace.AdbShellListener;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.vallenix.fileprovider.FileInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** File access through the ADB shell: no Shizuku host runs here, so the app's side is never ready. */
@RunWith(RobolectricTestRunner.class)
public class AdbShellTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void withoutAShizukuHostTheShellIsNotReady() {
        assertFalse(AdbShellHelper.isSupported());
        List<String> events = new ArrayList<>();
        // Records the callbacks in the order they arrive, so the assert below also rules out any
        // connect or disconnect.
        AdbShellHelper.INSTANCE.setCallback(new AdbShellListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectFailed() {
                events.add("failed");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }
        });
        AdbShellHelper.INSTANCE.init();
        assertEquals(List.of("failed"), events);
        // An unready shell throws AdbNotReadyException instead of answering false.
        assertThrows(AdbNotReadyException.class, () -> AdbShellHelper.INSTANCE.checkPathExists("/storage/emulated/0/Android/data"));
    }

    @Test
    public void theUserServiceListsCopiesAndRemovesATreeAcrossTheBinder() throws Exception {
        UserService service = new UserService();
        // a binder that is not the service's own, as the app holds it: calls go through the proxy
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each transaction to the service's own binder, so arguments and replies
                // cross as parcels.
                return service.transact(code, data, reply, flags);
            }
        };
        ShellService shell = ShellService.Stub.asInterface(remote);
        File root = temp.newFolder("data");
        assertTrue(new File(root, "app").mkdir());
        Files.write(new File(root, "app/notes.txt").toPath(), "kept".getBytes());
        Files.write(new File(root, "top.txt").toPath(), "top".getBytes());

        List<String> listed = new ArrayList<>();
        for (FileInfo info : shell.listFile(root.getPath()).getList()) {
            // A trailing slash marks directories, so the expected list can tell them from files.
            listed.add(info.toFileItem(null, null).getName() + (info.directory ? "/" : ""));
        }
        // Sorted because the order of the listing is not what this test checks.
        listed.sort(null);
        assertEquals(List.of("app/", "top.txt"), listed);

        File copy = new File(temp.getRoot(), "copy");
        // Copying the directory copies its whole tree, down to app/notes.txt.
        assertTrue(shell.copyFile(root.getPath(), copy.getPath(), false));
        assertEquals("kept", new String(Files.readAllBytes(new File(copy, "app/notes.txt").toPath())));
        // With the last argument false, copying onto a file that the tree copy already made
        // returns false.
        assertFalse(shell.copyFile(new File(root, "top.txt").getPath(), new File(copy, "top.txt").getPath(), false));

        assertTrue(shell.remove(root.getPath()));
        assertFalse(shell.exists(root.getPath()));
    }
}
