/*
 * Fetches the oaid by binding to a remote service and reading the value over its binder. fetchOaid
 * binds, the connection callback passes the binder into a one-slot queue, and the calling thread
 * takes it from that queue, asks OpenDeviceIdProxy for the value, then unbinds. The result lands
 * in the inherited oaid field, which getOaid returns.
 */
package com.valdanor.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.supplier.BaseOaidFetcher;
import com.valdanor.supplier.OaidCallback;
import com.valdanor.papm.crash.PapmCrashPlugin;

import java.util.concurrent.LinkedBlockingQueue;

public class OaidFetcher extends BaseOaidFetcher {
  public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);
  
  ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
          // With capacity 1, put blocks if an earlier binder is still waiting in the slot.
          OaidFetcher.this.binderQueue.put(binder);
        } catch (Exception exception) {
          exception.printStackTrace();
        } 
      }
      
      @Override
      public void onServiceDisconnected(ComponentName name) {}
    };
  
  @Override
  public void fetch(OaidCallback callback) {
    // The value is only available through getOaid once this call returns.
    fetchOaid();
  }
  
  @Override
  public String getOaid() {
    return this.oaid;
  }
  
  public void fetchOaid() {
    try {
      Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
      intent.setPackage("com.huawei.hwid");
      // If binding fails, nothing is queued and oaid keeps its old value.
      if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
        try {
          // blocks until the service delivers its binder
          IBinder binder = this.binderQueue.take();
          this.oaid = new OpenDeviceIdProxy(binder).getOaid();
        } catch (Exception exception) {
          exception.printStackTrace();
        } finally {
          // Unbinding in finally releases the connection whether the read succeeds or throws.
          this.context.unbindService(this.connection);
        } 
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
      PapmCrashPlugin.getInstance().logHandledThrowable(exception);
    } 
  }
}
