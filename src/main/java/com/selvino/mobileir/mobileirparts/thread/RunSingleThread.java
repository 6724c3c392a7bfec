/*
 * Runs one background thread with its own Looper and turns message IDs sent to it into
 * onReceiveMessage calls on that thread; the hook is empty here and meant to be overridden. start
 * must come before getHandler or sendMessage, because both block until run has built the handler.
 * quit ends the loop and waits for the thread to finish.
 */
package com.selvino.mobileir.mobileirparts.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RunSingleThread {
    private final String TAG = RunSingleThread.class.getSimpleName();
    private boolean DEBUG = false;

    private LooperThread localThread;

    public RunSingleThread() {
        localThread = new LooperThread();
    }

    /**
     * mHandler is assigned inside run(), so this waits until the started thread has created its
     * handler.
     */
    public Handler getHandler(){
        return  localThread.getHandler();
    }

    public void start(){
        localThread.start();
    }

    public void quit(boolean isDestroy){
        if(localThread != null){
            // Quitting the Looper lets Looper.loop return, so run ends and the join below can
            // complete.
            localThread.getHandler().getLooper().quit();
            localThread.interrupt();
            try {
                localThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(isDestroy) {
                localThread = null;
            }
        }
    }

    public void sendMessage(int msgId){
        getHandler().sendEmptyMessage(msgId);
    }

    public Thread getThread(){
        return localThread;
    }

    public void onReceiveMessage(int msgId){
    }

    private class LooperThread extends Thread{
        private Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();

            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    onReceiveMessage(msg.what);
                }
            };
            // Wakes any caller parked in getHandler, which waits on this same thread object's
            // monitor.
            synchronized (this) {
                notifyAll();
            }

            Looper.loop();
        }

        synchronized Handler getHandler(){
            // Checked in a loop so that a wakeup before the handler exists goes back to waiting;
            // an interrupt is printed and waiting continues.
            while (mHandler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return mHandler;
        }
    }
}
