package ace;

import com.vallenix.fileprovider.impl.netfs.mega.MegaFileSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The servers the user added (a cloud account is one), as locations that PathUtils.buildPath made,
 * with a name each; kept in a store file, one "name TAB location" line each. Also the cloud file
 * systems that reach them, one per scheme.
 */
public class ServerManager {
    private static ServerManager instance;
    private static CloudFileSystem mega;
    private final File store = new File(AppPaths.dataDir, "servers.cfg");
    /** Location to name, in the order added. */
    private final Map<String, String> servers = new LinkedHashMap<>();

    private ServerManager() {
        try {
            if (store.exists()) {
                for (String line : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
                    String[] server = line.split("\t", 2);
                    servers.put(server[1], server[0]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /** Adds each saved server to the list, as a folder under its name. */
    public synchronized void listServers(List<? super FileItem2> out) {
        for (Map.Entry<String, String> server : servers.entrySet()) {
            out.add(new FileItem2(server.getKey(), FileType.FOLDER, 0) {
                @Override
                public String getName() {
                    return server.getValue();
                }
            });
        }
    }

    /** Adds a server and saves the list; false when it could not be saved. */
    public synchronized boolean addServer(String path, String name) {
        servers.put(path, name);
        return save();
    }

    /** Forgets a server; with logout, also signs out of it, so that its stored session is dropped. */
    public void removeServer(String path, boolean logout) {
        synchronized (this) {
            servers.remove(path);
            save();
        }
        CloudFileSystem fs = getFileSystem(PathUtils.getScheme(path));
        if (logout && fs != null) {
            fs.removeServer(PathUtils.getUser(path), PathUtils.getPassword(path));
        }
    }

    private boolean save() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> server : servers.entrySet()) {
            lines.add(server.getValue() + "\t" + server.getKey());
        }
        try {
            Files.write(store.toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file system of a scheme ("mega"), made on first use; null for other schemes. */
    public static synchronized CloudFileSystem getFileSystem(String scheme) {
        if (!"mega".equals(scheme)) {
            return null;
        }
        if (mega == null) {
            mega = newFileSystem();
        }
        return mega;
    }

    /**
     * A MEGA file system set up in the app's data folder: the SDK's folder "megasdk" (the stand-in's
     * account folder), its sessions in the data folder itself.
     */
    public static CloudFileSystem newFileSystem() {
        MegaFileSystem fs = new MegaFileSystem();
        fs.initDirs(AppPaths.dataDir + "/megasdk", AppPaths.dataDir);
        fs.initConfig(AppPaths.dataDir);
        return fs;
    }
}
