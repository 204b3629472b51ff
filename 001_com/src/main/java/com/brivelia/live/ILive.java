/*
 * Defines a two-call Binder interface with hand-written marshalling. A caller in another process
 * gets a Proxy, which writes the arguments into a Parcel and sends a numbered transaction. The
 * Stub on the serving side reads the same fields in the same order and calls the real
 * implementation. putSearchJson carries two strings and returns nothing, while isTop returns a
 * boolean sent as an int. Both sides must agree on DESCRIPTOR and on the transaction codes, so
 * changing either on one side only breaks every call.
 */
package com.brivelia.live;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILive extends IInterface {
	public abstract static class Stub extends Binder implements ILive {
		private static final String DESCRIPTOR = "com.brivelia.live.ILive";

		/**
		 * Codes are matched by number between Proxy.transact and onTransact, so renumbering one
		 * side sends calls to the wrong method.
		 */
		static final int TRANSACTION_isTop = 2;

		static final int TRANSACTION_putSearchJson = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * When the binder lives in this process, the local Stub is returned and calls skip
		 * marshalling; otherwise the binder is wrapped in a Proxy. A null binder gives null.
		 */
		public static ILive asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILive) {
				return (ILive) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_putSearchJson: {
				// Rejects a parcel whose leading token is not DESCRIPTOR; the Proxy writes that
				// token with writeInterfaceToken.
				data.enforceInterface(DESCRIPTOR);
				String stbff = data.readString();
				String json = data.readString();
				putSearchJson(stbff, json);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isTop: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = isTop();
				reply.writeNoException();
				// The boolean travels as 1 or 0, and the Proxy reads any nonzero int as true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILive {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void putSearchJson(String source, String json)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(source);
					_data.writeString(json);
					mRemote.transact(TRANSACTION_putSearchJson, _data, _reply,
							0);
					// Rethrows on this side an exception that the remote implementation reported
					// through writeNoException's counterpart.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isTop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isTop, data, reply, 0);
					reply.readException();
					_result = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}
		}
	}

	public void putSearchJson(String source, String json)
			throws RemoteException;

	public boolean isTop() throws RemoteException;
}
