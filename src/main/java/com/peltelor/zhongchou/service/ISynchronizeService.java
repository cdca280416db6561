package com.peltelor.zhongchou.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 同步服务接口(aidl 形式)：按类名提交一个 UpdateTask
 */
public interface ISynchronizeService extends IInterface {

	void submit(String taskClassName) throws RemoteException;

	abstract class Stub extends Binder implements ISynchronizeService {
		private static final String DESCRIPTOR = "com.peltelor.zhongchou.service.ISynchronizeService";
		static final int TRANSACTION_submit = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 同进程时返回 Stub 本身，否则返回经 transact 调用的代理
		 */
		public static ISynchronizeService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISynchronizeService)
				return (ISynchronizeService) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_submit) {
				data.enforceInterface(DESCRIPTOR);
				submit(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISynchronizeService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void submit(String taskClassName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(taskClassName);
					mRemote.transact(TRANSACTION_submit, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
