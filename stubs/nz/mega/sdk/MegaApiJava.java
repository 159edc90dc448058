/*
 * Emulates the SDK over a local folder rather than its cloud: each request or transfer runs a
 * piece of file work on an executor, then tells its listener start and finish, with API_OK or -1.
 * Work that returns false or throws gives -1, where the SDK reports a distinct error code for each
 * cause.
 */
package nz.mega.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.stream.Stream;

/**
 * Stand-in for the MEGA SDK's API (the SDK is not served, and its cloud can't be reached here).
 * It keeps one account in a local folder, basePath: basePath/account.properties holds the account's
 * "email", "password" and "quota" (bytes), basePath/cloud/ is the drive's root "/". Requests are
 * answered from the API's own thread, transfers from threads of their own, never through the main
 * looper. A session stays valid while the account's email and password are unchanged.
 */
public class MegaApiJava {
    private static final int FAILED = -1;
    private static final int CHUNK = 16 * 1024;
    private static final int THUMBNAIL_SIZE = 200;
    private static final ThreadFactory DAEMON = r -> {
        Thread thread = new Thread(r, "mega-sdk");
        thread.setDaemon(true);
        return thread;
    };

    private final File base;
    private final File cloud;
    private final ExecutorService requests = Executors.newSingleThreadExecutor(DAEMON);
    private final ExecutorService transfers = Executors.newCachedThreadPool(DAEMON);
    private final Set<String> exported = ConcurrentHashMap.newKeySet();
    /** The account logged in; null while logged out. */
    private volatile String email;

    MegaApiJava(String basePath) {
        base = new File(basePath);
        cloud = new File(base, "cloud");
    }

    private interface Work {
        boolean run() throws IOException;
    }

    private static int result(Work work) {
        try {
            return work.run() ? MegaError.API_OK : FAILED;
        } catch (IOException | RuntimeException e) {
            return FAILED;
        }
    }

    private void request(MegaRequest request, MegaRequestListenerInterface listener, Work work) {
        requests.execute(() -> {
            listener.onRequestStart(this, request);
            listener.onRequestFinish(this, request, new MegaError(result(work)));
        });
    }

    private void transfer(MegaTransfer transfer, MegaTransferListenerInterface listener, Work work) {
        transfers.execute(() -> {
            listener.onTransferStart(this, transfer);
            listener.onTransferFinish(this, transfer, new MegaError(result(work)));
        });
    }

    private Properties account() throws IOException {
        Properties account = new Properties();
        try (InputStream in = new FileInputStream(new File(base, "account.properties"))) {
            account.load(in);
        }
        return account;
    }

    private static String session(Properties account) {
        try {
            // The session here is the SHA-256 hex of the stored email and password, made locally,
            // where the SDK's sessions are issued by its servers.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((account.getProperty("email") + "\n"
                    + account.getProperty("password")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void login(String email, String password, MegaRequestListenerInterface listener) {
        request(new MegaRequest(MegaRequest.TYPE_LOGIN), listener, () -> {
            Properties account = account();
            // Checks the credentials against account.properties, not a server: the email ignoring
            // case, the password exactly. A missing file or missing email property throws, so the
            // request finishes with -1.
            if (!account.getProperty("email").equalsIgnoreCase(email) || !account.getProperty("password").equals(password)) {
                return false;
            }
            this.email = account.getProperty("email");
            return true;
        });
    }

    public void fastLogin(String session, MegaRequestListenerInterface listener) {
        request(new MegaRequest(MegaRequest.TYPE_LOGIN), listener, () -> {
            Properties account = account();
            if (!session(account).equals(session)) {
                return false;
            }
            email = account.getProperty("email");
            return true;
        });
    }

    /** The session of the account logged in, for fastLogin; null while logged out. */
    public String dumpSession() {
        try {
            return email == null ? null : session(account());
        } catch (IOException e) {
            return null;
        }
    }

    public int isLoggedIn() {
        return email == null ? 0 : 1;
    }

    public String getMyEmail() {
        return email;
    }

    public void fetchNodes(MegaRequestListenerInterface listener) {
        // Downloads no node tree: it succeeds only when logged in and basePath/cloud is a folder.
        request(new MegaRequest(0), listener, () -> email != null && cloud.isDirectory());
    }

    public void logout(MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> {
            email = null;
            return true;
        });
    }

    /** The node at an absolute path of the drive; null when logged out or nothing is there. */
    public MegaNode getNodeByPath(String path) {
        if (email == null || path == null || !path.startsWith("/")) {
            return null;
        }
        // Maps the drive path onto the folder: "/docs/a.txt" becomes basePath/cloud/docs/a.txt,
        // and each node wraps a local file.
        File file = new File(cloud, path);
        return file.exists() ? new MegaNode(file) : null;
    }

    public String getNodePath(MegaNode node) {
        return "/" + cloud.toPath().relativize(node.file.toPath());
    }

    /** The nodes in a folder, by name; none for a missing node. */
    public ArrayList<MegaNode> getChildren(MegaNode parent) {
        ArrayList<MegaNode> children = new ArrayList<>();
        File[] files = parent == null ? null : parent.file.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                children.add(new MegaNode(file));
            }
        }
        return children;
    }

    public void createFolder(String name, MegaNode parent, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> parent != null && new File(parent.file, name).mkdir());
    }

    public void renameNode(MegaNode node, String newName, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> node != null
                && move(node.file, new File(node.file.getParentFile(), newName)));
    }

    public void moveNode(MegaNode node, MegaNode newParent, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> node != null && newParent != null && newParent.isFolder()
                && move(node.file, new File(newParent.file, node.getName())));
    }

    private static boolean move(File from, File to) throws IOException {
        Files.move(from.toPath(), to.toPath());
        return true;
    }

    public void copyNode(MegaNode node, MegaNode newParent, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> {
            if (node == null || newParent == null || !newParent.isFolder()) {
                return false;
            }
            Path from = node.file.toPath();
            Path to = new File(newParent.file, node.getName()).toPath();
            try (Stream<Path> tree = Files.walk(from)) {
                for (Path path : (Iterable<Path>) tree::iterator) {
                    Files.copy(path, to.resolve(from.relativize(path)));
                }
            }
            return true;
        });
    }

    public void remove(MegaNode node, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> {
            if (node == null) {
                return false;
            }
            try (Stream<Path> tree = Files.walk(node.file.toPath())) {
                for (Path path : (Iterable<Path>) tree.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
            exported.remove(getNodePath(node));
            return true;
        });
    }

    /** A public link to the node: here its file's URI. */
    public void exportNode(MegaNode node, MegaRequestListenerInterface listener) {
        MegaRequest request = new MegaRequest(0);
        request(request, listener, () -> {
            if (node == null) {
                return false;
            }
            exported.add(getNodePath(node));
            request.link = node.file.toURI().toString();
            return true;
        });
    }

    public void disableExport(MegaNode node, MegaRequestListenerInterface listener) {
        request(new MegaRequest(0), listener, () -> node != null && exported.remove(getNodePath(node)));
    }

    /** Only the storage details are kept: the quota and the bytes the drive's files take. */
    public void getSpecificAccountDetails(boolean storage, boolean transfer, boolean pro,
            MegaRequestListenerInterface listener) {
        MegaRequest request = new MegaRequest(0);
        request(request, listener, () -> {
            if (email == null) {
                return false;
            }
            long used;
            // The three flags are ignored. The used figure is the sum of the file lengths under
            // basePath/cloud, and the quota is read from account.properties.
            try (Stream<Path> tree = Files.walk(cloud.toPath())) {
                used = tree.map(Path::toFile).filter(File::isFile).mapToLong(File::length).sum();
            }
            request.megaAccountDetails = new MegaAccountDetails(Long.parseLong(account().getProperty("quota")), used);
            return true;
        });
    }

    /** Writes a PNG of the image, scaled down to fit THUMBNAIL_SIZE, to dstFilePath; fails for other files. */
    public void getThumbnail(MegaNode node, String dstFilePath, MegaRequestListenerInterface listener) {
        MegaRequest request = new MegaRequest(0);
        request(request, listener, () -> {
            if (node == null || node.isFolder()) {
                return false;
            }
            Bitmap image;
            try (InputStream in = new FileInputStream(node.file)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                return false;
            }
            // Fits the longer side to 200 without enlarging: 800×600 gives scale 0.25 and 200×150,
            // while 100×50 stays as it is. The SDK instead fetches the thumbnail stored with the
            // node.
            float scale = Math.min(1f, THUMBNAIL_SIZE / (float) Math.max(image.getWidth(), image.getHeight()));
            Bitmap thumbnail = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true);
            try (OutputStream out = new FileOutputStream(dstFilePath)) {
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            request.file = dstFilePath;
            return true;
        });
    }

    /**
     * Copies the local file into the parent folder under fileName (replacing a file of that name),
     * then deletes the local file if it is temporary. The modification time and app data are not kept.
     */
    public void startUpload(String localPath, MegaNode parent, String fileName, long mtime, String appData,
            boolean isSourceTemporary, boolean startFirst, MegaCancelToken cancelToken,
            MegaTransferListenerInterface listener) {
        File source = new File(localPath);
        MegaTransfer transfer = new MegaTransfer(source.length());
        transfer(transfer, listener, () -> {
            if (parent == null || !parent.isFolder()) {
                return false;
            }
            File target = new File(parent.file, fileName);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] chunk = new byte[CHUNK];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    if (cancelToken.isCancelled()) {
                        out.close();
                        target.delete();
                        return false;
                    }
                    out.write(chunk, 0, n);
                    transfer.progress(n);
                    listener.onTransferUpdate(this, transfer);
                }
            }
            if (isSourceTemporary) {
                source.delete();
            }
            return true;
        });
    }

    /** Hands size bytes of the file from startPos to the listener's onTransferData, chunk by chunk. */
    public void startStreaming(MegaNode node, long startPos, long size, MegaTransferListenerInterface listener) {
        MegaTransfer transfer = new MegaTransfer(size);
        transfer(transfer, listener, () -> {
            if (node == null || node.isFolder()) {
                return false;
            }
            try (RandomAccessFile in = new RandomAccessFile(node.file, "r")) {
                in.seek(startPos);
                byte[] chunk = new byte[CHUNK];
                long left = size;
                while (left > 0 && !transfer.isCancelled()) {
                    int n = in.read(chunk, 0, (int) Math.min(chunk.length, left));
                    if (n < 0) {
                        return false;
                    }
                    left -= n;
                    transfer.progress(n);
                    listener.onTransferUpdate(this, transfer);
                    if (!listener.onTransferData(this, transfer, Arrays.copyOf(chunk, n))) {
                        return false;
                    }
                }
                return left == 0;
            }
        });
    }

    public void cancelTransfer(MegaTransfer transfer) {
        transfer.cancel();
    }
}
