/*
 * Defines a cross-process benchmark interface over Android Binder, with the three classes of the
 * usual AIDL pattern. A client passes a Binder to Stub.asInterface. In the same process it gets
 * the local object back; otherwise it gets a Proxy that writes the interface token into a Parcel,
 * sends a numbered transaction and reads the reply. On the serving side, Stub.onTransact checks
 * the token, calls the matching abstract method and writes the result back in the order the Proxy
 * reads it. Default supplies fixed answers, and Proxy turns to getDefaultImpl when the remote does
 * not handle a transaction. Many methods first ask PatchProxy and return its result when
 * isSupported is set.
 */
package com.lorvodex.devicekit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Each operation is carried by the TRANSACTION_ constant of the same name in Stub, and both peers
 * must agree on those numbers. Every method declares RemoteException because a Proxy call goes
 * through the Binder transport.
 */
public interface IDeviceBenchmark extends IInterface {
  public float getCpuScore() throws RemoteException;

  public boolean startGpuBench() throws RemoteException;

  public boolean stopGpuBench() throws RemoteException;

  public boolean isGpuReady() throws RemoteException;

  public boolean isCpuBenchDone() throws RemoteException;

  public String getGpuProfile() throws RemoteException;

  public String getCpuProfile() throws RemoteException;

  /**
   * Implementation with fixed answers: 0 for the score, false for each boolean, and null for both
   * profiles and for asBinder. Some methods defer to PatchProxy first. Without a PatchProxy result
   * it has no Binder of its own.
   */
  class Default implements IDeviceBenchmark {
    @Override
    public float getCpuScore() throws RemoteException {
      // When PatchProxy reports isSupported, its boxed result is cast and returned in place of the
      // method body. The same check opens most methods below.
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Default.class, 48842);
      if (proxyResult.isSupported) {
        return (float) proxyResult.result;
      }
      return 0;
    }
    @Override
    public boolean startGpuBench() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Default.class, 48845);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      return false;
    }
    @Override
    public boolean stopGpuBench() throws RemoteException {
      return false;
    }
    @Override
    public String getGpuProfile() throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Default.class, 48854);
      if (proxyResult.isSupported) {
        return (String) proxyResult.result;
      }
      return null;
    }
    @Override
    public String getCpuProfile() throws RemoteException {
      return null;
    }
    @Override
    public boolean isGpuReady() throws RemoteException {
      return false;
    }
    @Override
    public boolean isCpuBenchDone() throws RemoteException {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Default.class, 48858);
      if (proxyResult.isSupported) {
        return (IBinder) proxyResult.result;
      }
      return null;
    }
  }
  /**
   * Server-side base: a subclass implements the seven methods. The constructor registers this
   * object under DESCRIPTOR so that queryLocalInterface finds it in the same process.
   */
  abstract class Stub extends Binder implements com.lorvodex.devicekit.IDeviceBenchmark {
    /**
     * Interface token written by each Proxy call and checked by enforceInterface on the receiving
     * side; both peers must use the same string.
     */
    private static final String DESCRIPTOR = "com.lorvodex.devicekit.IDeviceBenchmark";
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }
    
    /**
     * Converts a Binder into the interface. Null stays null. A Binder in this process that was
     * attached with DESCRIPTOR yields the implementing object directly, so calls skip Parcel
     * marshalling. Any other Binder is wrapped in a new Proxy on every call.
     */
    public static com.lorvodex.devicekit.IDeviceBenchmark asInterface(IBinder obj) {
      PatchProxyResult proxyResult = PatchProxy.proxy1Para(obj, null, Stub.class, 48958);
      if (proxyResult.isSupported) {
        return (IDeviceBenchmark) proxyResult.result;
      }
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test rejects a local interface registered under this descriptor but of
      // another type; such a Binder falls through to a Proxy.
      if (((iin != null) && (iin instanceof IDeviceBenchmark))) {
        return ((IDeviceBenchmark) iin);
      }
      return new Proxy(obj);
    }
    @Override
    public IBinder asBinder() {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Stub.class, 48961);
      if (proxyResult.isSupported) {
        return (IBinder) proxyResult.result;
      }
      // A Stub is its own Binder, so passing asBinder to another process exposes onTransact to it.
      return this;
    }

    /**
     * Dispatches one incoming call by its code. Each branch checks the token, runs the method,
     * then writes a no-exception header followed by the result. The Proxy reads them in that same
     * order, so writes and reads must stay paired. Booleans travel as int 1 or 0.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      PatchProxyResult proxyResult = PatchProxy.proxy4Para(new Integer(code), data, reply, new Integer(flags), this, Stub.class, 48962);
      if (proxyResult.isSupported) {
        return (boolean) proxyResult.result;
      }
      String descriptor = DESCRIPTOR;
      switch (code) {
        // A descriptor query needs no token check; it answers with the descriptor string alone.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getCpuScore:
        {
          // enforceInterface reads the token written by writeInterfaceToken and throws if it
          // differs from DESCRIPTOR, so a mismatched caller never reaches the method.
          data.enforceInterface(descriptor);
          float _result = this.getCpuScore();
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_startGpuBench:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.startGpuBench();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_stopGpuBench:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.stopGpuBench();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_isGpuReady:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isGpuReady();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_isCpuBenchDone:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isCpuBenchDone();
          reply.writeNoException();
          reply.writeInt(((_result) ? (1) : (0)));
          return true;
        }
        case TRANSACTION_getGpuProfile:
        {
          data.enforceInterface(descriptor);
          String _result = this.getGpuProfile();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getCpuProfile:
        {
          data.enforceInterface(descriptor);
          String _result = this.getCpuProfile();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling, which returns false for codes it does not
          // recognize. That false status is what makes a Proxy turn to getDefaultImpl.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    public static class Proxy implements com.lorvodex.devicekit.IDeviceBenchmark {
      /**
       * Binder of the serving Stub; asBinder hands it back as is.
       */
      public IBinder remote;
      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48912);
        if (proxyResult.isSupported) {
          return (IBinder) proxyResult.result;
        }
        return remote;
      }
      @Override
      public float getCpuScore() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48919);
        if (proxyResult.isSupported) {
          return (float) proxyResult.result;
        }
        // Both Parcels are taken from the pool and recycled in the finally block, even when
        // transact or readException throws. Neither may be touched after recycle.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the call synchronous: transact blocks until the serving side's onTransact
          // has filled _reply. A false status means the remote did not handle the code.
          boolean _status = remote.transact(Stub.TRANSACTION_getCpuScore, _data, _reply, 0);
          // The call is redirected only when the status is false and a default implementation is
          // set. Otherwise a false status still falls through to reading the reply.
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().getCpuScore();
          }
          // readException rethrows an exception that the serving side wrote in place of the
          // no-exception header. The float is read only after it passes.
          _reply.readException();
          float _result = _reply.readFloat();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public boolean startGpuBench() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48923);
        if (proxyResult.isSupported) {
          return (boolean) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_startGpuBench, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().startGpuBench();
          }
          _reply.readException();
          // Any nonzero int reads as true, matching the 1 or 0 that onTransact writes.
          boolean _result = (0 != _reply.readInt());
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public boolean stopGpuBench() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48927);
        if (proxyResult.isSupported) {
          return (boolean) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_stopGpuBench, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().stopGpuBench();
          }
          _reply.readException();
          boolean _result = (0 != _reply.readInt());
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public boolean isGpuReady() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48931);
        if (proxyResult.isSupported) {
          return (boolean) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_isGpuReady, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().isGpuReady();
          }
          _reply.readException();
          boolean _result = (0 != _reply.readInt());
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public boolean isCpuBenchDone() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48934);
        if (proxyResult.isSupported) {
          return (boolean) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_isCpuBenchDone, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().isCpuBenchDone();
          }
          _reply.readException();
          boolean _result = (0 != _reply.readInt());
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public String getGpuProfile() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48939);
        if (proxyResult.isSupported) {
          return (String) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_getGpuProfile, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().getGpuProfile();
          }
          _reply.readException();
          // readString returns null when the serving side wrote a null String, so callers must
          // accept null here.
          String _result = _reply.readString();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public String getCpuProfile() throws RemoteException {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, Proxy.class, 48947);
        if (proxyResult.isSupported) {
          return (String) proxyResult.result;
        }
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = remote.transact(Stub.TRANSACTION_getCpuProfile, _data, _reply, 0);
          if ((!_status && (getDefaultImpl() != null))) {
            return getDefaultImpl().getCpuProfile();
          }
          _reply.readException();
          String _result = _reply.readString();
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Fallback shared by every Proxy and read through getDefaultImpl. It starts as null, which
       * disables the fallback.
       */
      public static com.lorvodex.devicekit.IDeviceBenchmark sDefaultImpl;
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in this order. Renumbering or reordering them
     * breaks calls between peers built with different numbering, and a code that one side lacks
     * lands in the default branch of onTransact.
     */
    static final int TRANSACTION_getCpuScore = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_startGpuBench = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_stopGpuBench = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isGpuReady = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_isCpuBenchDone = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getGpuProfile = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getCpuProfile = (IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * Returns the shared Proxy.sDefaultImpl unless PatchProxy supplies a result.
     */
    public static IDeviceBenchmark getDefaultImpl() {
      PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, Stub.class, 48969);
      if (proxyResult.isSupported) {
        return (IDeviceBenchmark) proxyResult.result;
      }
      return Proxy.sDefaultImpl;
    }
  }
}
