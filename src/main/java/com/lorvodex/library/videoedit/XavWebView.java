package com.lorvodex.library.videoedit;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A web display window that RECapture can draw into. m_internalObject is its native window handle, 0 when
 * there is none; the lock guards it while RECapture detaches.
 */
public class XavWebView {
    public long m_internalObject = 0;
    private final Lock m_internalObjectLock = new ReentrantLock();

    public long getInternalObject() {
        return m_internalObject;
    }

    public void lockInternalObject() {
        m_internalObjectLock.lock();
    }

    public void unlockInternalObject() {
        m_internalObjectLock.unlock();
    }
}
