/*
 * A daemon background thread with its own Looper, started as soon as it is built; the daemon flag
 * is set before start because Thread refuses it afterwards.
 */
package com.minobex.trafficpolicemanager.util.common;

import android.os.HandlerThread;

/**
 * 带Looper的后台线程，创建即启动
 */
public class Worker extends HandlerThread {
    public Worker(String name) {
        super(name);
        setDaemon(true);
        start();
    }
}
