package com.zenlafen.web.sdk.internal.interfaces;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The R1 core's child process service, to which R1ChildProcessService hands its lifecycle.
 */
public interface IR1ChildProcessService {
    void onCreate(Service service, Intent intent);

    IBinder onBind(Intent intent);

    void onDestroy();
}
