/*
 * Carries file calls from the app to a shell-user service over a binder. A caller gets a
 * ShellService through Stub.asInterface. In the service's own process that is the Stub itself;
 * elsewhere it is a Proxy that packs the path and any extra arguments into a Parcel, sends it
 * under the matching transaction code and reads the answer back. Stub.onTransact unpacks the same
 * Parcel in the same order and calls the concrete method, so both sides must agree on code
 * numbers, argument order and reply format. Object results travel behind a 0/1 presence flag, and
 * booleans travel as 0/1 ints.
 */
package com.vallenix.fileprovider.impl.local.adbshell;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.vallenix.fileprovider.FileInfo;
import com.vallenix.fileprovider.FileInfoList;

/**
 * The file work the ADB shell's user service (UserService) does for the app, across processes:
 * a binder interface in the shape the AIDL compiler gives one (Stub on the service's side, Proxy on
 * the app's).
 */
public interface ShellService extends IInterface {
    /**
     * Interface token written with each call and checked by onTransact. It is also the key under
     * which the Stub registers itself, so both processes must use the same string.
     */
    String DESCRIPTOR = "com.vallenix.fileprovider.impl.local.adbshell.ShellService";

    FileInfo getFileInfo(String path) throws RemoteException;

    ParcelFileDescriptor openFile(String path, int mode) throws RemoteException;

    FileInfo getFile(String path) throws RemoteException;

    long getFileSize(String path) throws RemoteException;

    FileInfoList listFile(String path) throws RemoteException;

    boolean copyFile(String path, String dest, boolean overwrite) throws RemoteException;

    /** Removes a file or a whole tree. */
    boolean remove(String path) throws RemoteException;

    boolean createDirectory(String path) throws RemoteException;

    boolean exists(String path) throws RemoteException;

    boolean isDirectory(String path) throws RemoteException;

    /** Deletes a file or an empty folder. */
    boolean delete(String path) throws RemoteException;

    abstract class Stub extends Binder implements ShellService {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and DELETE is the highest. The
         * range check in onTransact and its default branch both rely on that, so a new code must
         * come after DELETE and the check must move with it.
         */
        static final int GET_FILE_INFO = FIRST_CALL_TRANSACTION, OPEN_FILE = FIRST_CALL_TRANSACTION + 1,
                GET_FILE = FIRST_CALL_TRANSACTION + 2, GET_FILE_SIZE = FIRST_CALL_TRANSACTION + 3,
                LIST_FILE = FIRST_CALL_TRANSACTION + 4, COPY_FILE = FIRST_CALL_TRANSACTION + 5,
                REMOVE = FIRST_CALL_TRANSACTION + 6, CREATE_DIRECTORY = FIRST_CALL_TRANSACTION + 7,
                EXISTS = FIRST_CALL_TRANSACTION + 8, IS_DIRECTORY = FIRST_CALL_TRANSACTION + 9,
                DELETE = FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface hand back this object, so
            // same-process callers skip the Proxy and the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static ShellService asInterface(IBinder binder) {
            // A null binder gives a null service rather than a Proxy with nothing to call.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local match is used directly; any other binder is wrapped in a Proxy.
            return local instanceof ShellService ? (ShellService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The descriptor query is answered before the range check, since INTERFACE_TRANSACTION
            // lies outside the call codes.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the call range go to Binder's own handling, which covers system
            // transactions such as ping and dump.
            if (code < FIRST_CALL_TRANSACTION || code > DELETE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a Parcel whose token is not DESCRIPTOR, which Proxy.call always writes
            // first.
            data.enforceInterface(DESCRIPTOR);
            // Every call starts with the path because Proxy.call writes it right after the token.
            // Extra arguments are read after it, inside the switch.
            String path = data.readString();
            // The no-exception header goes in before the result, matching the readException that
            // Proxy.call does before any result is read.
            reply.writeNoException();
            switch (code) {
                case GET_FILE_INFO: writeParcelable(reply, getFileInfo(path)); break;
                case OPEN_FILE: writeParcelable(reply, openFile(path, data.readInt())); break;
                case GET_FILE: writeParcelable(reply, getFile(path)); break;
                case GET_FILE_SIZE: reply.writeLong(getFileSize(path)); break;
                case LIST_FILE: writeParcelable(reply, listFile(path)); break;
                // Reads dest and then the overwrite flag as an int, in the order copyFile passes
                // them to readBoolean. Swapping either side would mix up the values.
                case COPY_FILE: reply.writeInt(copyFile(path, data.readString(), data.readInt() != 0) ? 1 : 0); break;
                case REMOVE: reply.writeInt(remove(path) ? 1 : 0); break;
                case CREATE_DIRECTORY: reply.writeInt(createDirectory(path) ? 1 : 0); break;
                case EXISTS: reply.writeInt(exists(path) ? 1 : 0); break;
                case IS_DIRECTORY: reply.writeInt(isDirectory(path) ? 1 : 0); break;
                // Only DELETE reaches this branch, because the range check keeps every other code
                // out.
                default: reply.writeInt(delete(path) ? 1 : 0); break;
            }
            return true;
        }

        /**
         * Writes 0 for null, or 1 followed by the object. readParcelable reads the flag the same
         * way to decide whether to call the creator.
         */
        private static void writeParcelable(Parcel reply, Parcelable value) {
            if (value == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. For a
                // ParcelFileDescriptor, this makes the platform close the descriptor on this side
                // once it has been written.
                value.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            }
        }

        private static class Proxy implements ShellService {
            /**
             * The binder of the other process; every call is a transact on it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call; the reply is read by the caller and recycled by the caller. */
            private Parcel call(int code, String path, Object... args) throws RemoteException {
                // Extra arguments are packed by runtime type: a String as a string, a Boolean as a
                // 0/1 int, and anything else is cast to Integer, so only those three types may be
                // passed. data is recycled in every case. reply is recycled here only when the
                // call fails; otherwise it is handed to the caller.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    for (Object arg : args) {
                        if (arg instanceof String) {
                            data.writeString((String) arg);
                        } else if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeInt((Integer) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service side wrote into the reply, before the
                    // caller reads a result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private <T> T readParcelable(int code, String path, Parcelable.Creator<T> creator, Object... args)
                    throws RemoteException {
                // call leaves recycling of the reply to this method, hence the finally below.
                Parcel reply = call(code, path, args);
                try {
                    // Reads the presence flag written by writeParcelable: 0 gives null, and
                    // anything else decodes the object with creator.
                    return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private boolean readBoolean(int code, String path, Object... args) throws RemoteException {
                Parcel reply = call(code, path, args);
                try {
                    // Booleans travel as ints, and any nonzero value counts as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public FileInfo getFileInfo(String path) throws RemoteException {
                return readParcelable(GET_FILE_INFO, path, FileInfo.CREATOR);
            }

            @Override
            public ParcelFileDescriptor openFile(String path, int mode) throws RemoteException {
                // mode travels as an Integer argument after the path, where onTransact reads it
                // with readInt.
                return readParcelable(OPEN_FILE, path, ParcelFileDescriptor.CREATOR, mode);
            }

            @Override
            public FileInfo getFile(String path) throws RemoteException {
                return readParcelable(GET_FILE, path, FileInfo.CREATOR);
            }

            @Override
            public long getFileSize(String path) throws RemoteException {
                // The size comes back as a bare long with no presence flag, unlike the object
                // results.
                Parcel reply = call(GET_FILE_SIZE, path);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public FileInfoList listFile(String path) throws RemoteException {
                return readParcelable(LIST_FILE, path, FileInfoList.CREATOR);
            }

            @Override
            public boolean copyFile(String path, String dest, boolean overwrite) throws RemoteException {
                // dest goes before overwrite because onTransact reads the string before the int.
                return readBoolean(COPY_FILE, path, dest, overwrite);
            }

            @Override
            public boolean remove(String path) throws RemoteException {
                return readBoolean(REMOVE, path);
            }

            @Override
            public boolean createDirectory(String path) throws RemoteException {
                return readBoolean(CREATE_DIRECTORY, path);
            }

            @Override
            public boolean exists(String path) throws RemoteException {
                return readBoolean(EXISTS, path);
            }

            @Override
            public boolean isDirectory(String path) throws RemoteException {
                return readBoolean(IS_DIRECTORY, path);
            }

            @Override
            public boolean delete(String path) throws RemoteException {
                return readBoolean(DELETE, path);
            }
        }
    }
}
