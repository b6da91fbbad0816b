/*
 * Tracks in-flight network jobs by a long action key and sweeps them about once a second on a
 * thread started by getInstance. Each pass drops jobs that report themselves cancelled. It also
 * drops jobs that report finished and started over 10 seconds ago, after sending them a failure
 * message. Once stop clears the flag, the thread leaves its loop and cancels whatever jobs remain.
 */
package com.melrolio.net;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.util.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * we need to cancel some actions when exceeding the time-out.
 */
public class NetManager2 implements Runnable {
    private volatile boolean running = false;

    /**
     * Maps boxed Long action keys to NetPackage jobs; the concurrent map lets callers add jobs
     * while the sweeper iterates and removes.
     */
    private ConcurrentHashMap jobs = null;

    private static volatile NetManager2 instance = null;


    private static int[] lock = new int[0];

    /**
     * Double-checked creation: the volatile read skips the lock once a manager exists, and the
     * second check under the lock stops two threads each starting a sweeper.
     */
    public static NetManager2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NetManager2();
                    Thread runner = new Thread(instance);
                    runner.start();
                }
            }
        }

        return instance;
    }

    private NetManager2() {
        running = true;
        jobs = new ConcurrentHashMap();
    }

    public NetPackage getJob(long Key) {
        return (NetPackage) jobs.get(Key);
    }

    public void putJob(long actionKey, NetPackage job) {
        jobs.put(actionKey, job);
    }

    public int jobCount() {
        return jobs.size();
    }

    public void stop() {
        running = false;
        // The stopped thread drops its jobs; the next getInstance starts a new manager.
        instance = null;
    }

    @Override
    public void run() {
        final int maxCheckedJobsSize = 100;
        while (running) {
            // Keys to drop are gathered here and removed after the pass; the array starts at 100
            // slots and doubles when full, so a 101st hit grows it to 200.
            long[] checkedJobs = new long[maxCheckedJobsSize];
            int checkedJobsSize = 0;
            for (NetPackage pack : (Collection<NetPackage>) jobs.values()) {
                if (pack.isJobCancelled()) {
                    if (checkedJobsSize == checkedJobs.length) {
                        checkedJobs = Arrays.copyOf(checkedJobs, checkedJobsSize * 2);
                    }
                    checkedJobs[checkedJobsSize] = pack.getActionKey();
                    checkedJobsSize++;
                } else if ((System.currentTimeMillis() - pack.getStartTime() > 10000L)
                        && pack.isFinished()) {
                    // a job times out after 10 seconds
                    Logger.log(pack.getActionKey() + " is time out.");
                    pack.reportFailure(DragonApp.getStringById(R.string.Net_Failed_message1));
                    if (checkedJobsSize == checkedJobs.length) {
                        checkedJobs = Arrays.copyOf(checkedJobs, checkedJobsSize * 2);
                    }
                    checkedJobs[checkedJobsSize] = pack.getActionKey();
                    checkedJobsSize++;
                }
            }
            if (checkedJobsSize > 0) {
                for (int i = 0; i < checkedJobsSize; i++) {
                    // putJob boxes its long key to Long, so Long.valueOf matches the stored key.
                    jobs.remove(Long.valueOf(checkedJobs[i]));
                }
            }
            // The one-second sleep sets the sweep rate; an interrupt ends the loop just as stop
            // does.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        Logger.log("Shutdown the NetManager,cleaning the existing jobs..");
        for (NetPackage pack : (Collection<NetPackage>) jobs.values()) {
            pack.cancel(true);
        }
        jobs.clear();
        jobs = null;
        Logger.log("Quit the NetManager");
    }
}
