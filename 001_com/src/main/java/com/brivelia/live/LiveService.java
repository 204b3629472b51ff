/*
 * Binder interface for a live service with two calls: putValue passes a key/value string pair and
 * isOpen returns a flag. The Stub unmarshals incoming transactions and dispatches them to the
 * implementation. A caller must write the descriptor token first, then the arguments in the order
 * they are read.
 */
package com.brivelia.live;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LiveService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements LiveService {

        private static final String DESCRIPTOR = "com.brivelia.live.ILive";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; a client must use the same
         * numbering, or its calls reach the wrong method or fall through to the superclass.
         */
        private static final int TRANSACTION_putValue = (IBinder.FIRST_CALL_TRANSACTION + 0);
        private static final int TRANSACTION_isOpen = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_putValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String value = data.readString();
                    putValue(key, value);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_isOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isOpen();
                    reply.writeNoException();
                    // The boolean is sent as an int, 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void putValue(String key, String value);

    boolean isOpen();
}
