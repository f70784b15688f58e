/*
 * Calls into a GameWatchManager class loaded by name at runtime, so it can run whether or not that
 * class exists. The constructor fetches that class's singleton through its static getInstance. Any
 * failure prints a stack trace and leaves the fields null, after which execute returns null.
 * execute looks up the public execute(String, Object[]) method once, caches it, and passes the
 * command and arguments through.
 */
package com.vivo.vturbo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameWatchDelegate {
    public static GameWatchDelegate defaultInstance = new GameWatchDelegate();

    public Class<?> managerClass;
    public Object managerInstance;
    public Method executeMethod;

    public GameWatchDelegate() {
        try {
            managerClass = Class.forName("com.vivo.gamewatch.common.GameWatchManager");
            managerInstance = managerClass.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public Object[] execute(String command, Object... args) {
        if (this.managerInstance != null && this.managerClass != null) {
            try {
                if (this.executeMethod == null) {
                    this.executeMethod = this.managerClass.getMethod("execute", String.class, Object[].class);
                }
                // A failure inside the target method arrives as InvocationTargetException and also
                // yields null.
                return (Object[]) this.executeMethod.invoke(this.managerInstance, command, args);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    public static GameWatchDelegate getDefault() {
        return defaultInstance;
    }
}
