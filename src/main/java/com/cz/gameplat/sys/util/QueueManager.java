/*
 * Buffers operation-log and login-log entries in two static, unbounded, non-blocking queues, so
 * callers record a log without waiting on the database. The static createQueue overloads are the
 * producers. The two start methods launch endless consumer threads that flush each queue through
 * LogService batch inserts. The consumers use the injected logService, so they must be started on
 * the Spring bean, while producers can run before or without them. main is a standalone exercise
 * that fills the login queue from many threads.
 */
package com.cz.gameplat.sys.util;

import com.cz.gameplat.sys.entity.LogOperate;
import com.cz.gameplat.sys.entity.LogUserLogin;
import com.cz.gameplat.sys.service.LogService;
import com.cz.gameplat.user.bean.UserEquipmentVO;
import com.cz.gameplat.user.entity.UserInfo;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("queueManager")
public class QueueManager {

    /**
     * Static, so the queues are shared by every instance and by the static producers.
     * ConcurrentLinkedQueue lets many threads offer at once without locking.
     */
    private static Queue<LogOperate> operateQueue = new ConcurrentLinkedQueue<>();

    private static Queue<LogUserLogin> userLoginQueue = new ConcurrentLinkedQueue<>();

    @Resource
    private LogService logService;

    /**
     * Ten pool threads each offer 1000 entries, so a correct run prints 10000. logService is not
     * used here.
     */
    public static void main(String[] args) {
        final ExecutorService executor = Executors.newFixedThreadPool(10);
        for (int i = 0; i < 10; i++) {
            executor.execute(() -> {
                for (int j = 0; j < 1000; j++) {
                    userLoginQueue.offer(new LogUserLogin());
                }
            });
        }
        executor.shutdown();
        try {
            // Waits up to 1000 minutes for the pool to finish before printing the size.
            executor.awaitTermination(1000, TimeUnit.MINUTES);
            System.err.println(userLoginQueue.size());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The add time is stamped when the entry is enqueued, not when it is written, so a flush delay
     * does not shift it. offer on this queue never blocks despite the declared
     * InterruptedException.
     */
    public static void createQueue(LogOperate logOperate) throws InterruptedException {
        logOperate.setAddTime(new Date());
        operateQueue.offer(logOperate);
    }

    /**
     * Builds a login entry from the request's equipment details and the user. Note that ipInfo
     * takes the equipment's base URL, and loginTime is the enqueue time.
     */
    public static void createQueue(UserEquipmentVO equipment, UserInfo userInfo) throws InterruptedException {

        LogUserLogin logUserLogin = new LogUserLogin();
        logUserLogin.setIpInfo(equipment.getBaseURL());
        logUserLogin.setUserId(userInfo.getUserId());
        logUserLogin.setLoginIp(equipment.getIpAddress());
        logUserLogin.setLoginSource(equipment.getMacOs());
        logUserLogin.setAccount(userInfo.getAccount());
        logUserLogin.setUserName(userInfo.getFullName());
        logUserLogin.setType(userInfo.getType());
        logUserLogin.setUserAgent(equipment.getUserAgent());
        logUserLogin.setLoginTime(new Date());
        userLoginQueue.offer(logUserLogin);

    }

    /**
     * Each call starts another thread, so calling it twice puts two consumers on the same queue.
     */
    public void startLogOperateThread() {
        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {

                        try {
                            while (true) {
                                // When the queue is empty the thread sleeps 30 seconds, so a new
                                // entry can wait up to about that long before it is written.
                                if (operateQueue == null || operateQueue.size() == 0) {
                                    Thread.sleep(1000 * 30);
                                } else {
                                    if (operateQueue != null && operateQueue.size() != 0) {
                                        // There is no sleep after a save, so the loop checks again
                                        // immediately and keeps saving while entries remain.
                                        logService.saveLogOperate(operateQueue);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, including a failed insert, is printed and the outer
                            // loop re-enters the inner one, so the thread keeps running instead of
                            // dying.
                            e.printStackTrace();
                        }

                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            // Any failure while creating or starting the thread surfaces as an unchecked exception
            // to the caller.
            throw new RuntimeException("ThreadSysLog new Thread Exception");
        }
    }

    /**
     * Mirrors the operation-log consumer, but flushes the login queue through saveLogUserLogin.
     */
    public void startLogUserLoginThread() {
        try {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                if (userLoginQueue == null || userLoginQueue.size() == 0) {
                                    Thread.sleep(1000 * 30);
                                } else {
                                    if (userLoginQueue != null && userLoginQueue.size() != 0) {
                                        logService.saveLogUserLogin(userLoginQueue);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Same recovery as the operation-log thread: the exception is printed
                            // and polling resumes.
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            throw new RuntimeException("ThreadSysLog new Thread Exception");
        }
    }

}
