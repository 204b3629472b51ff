/*
 * Gives a binder identity that a service can return to a client across processes. The stub
 * registers itself under one interface descriptor and answers only the standard interface query
 * itself; every other transaction code goes to the default Binder handling.
 */
package com.brivelia.live.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection extends IInterface{

    abstract class ProcessConnectionStub extends Binder implements ProcessConnection{
        public ProcessConnectionStub(){
            // Registering the descriptor lets a same-process queryLocalInterface call with this
            // string return this object directly.
            this.attachInterface(this, "com.brivelia.live.service.ProcessConnection");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code){
                case INTERFACE_TRANSACTION:
                    // Returns the same descriptor string given to attachInterface; the two must
                    // stay identical.
                    reply.writeString("com.brivelia.live.service.ProcessConnection");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

    }
}
