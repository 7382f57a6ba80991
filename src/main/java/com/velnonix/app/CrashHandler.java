/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it logs the throwable,
 * records package and device details, and writes them with the stack trace to a timestamped file
 * under AppConfig.errorDir on external storage. It then waits three seconds and ends the process.
 * init must run once before any crash so that the context and the previously installed handler are
 * set, and the single instance is shared through getInstance.
 */
package com.velnonix.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import com.velnonix.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局异常处理：收集设备信息，并把异常堆栈保存到本地文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This map is reused across crashes, and each key is overwritten on every call. HashMap order
     * decides the order of the key=value lines in the log file.
     */
    private Map<String,String> deviceInfo = new HashMap<>();
    /**
     * Used only for the log file name; the pattern contains no spaces or colons.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static CrashHandler instance = new CrashHandler();
    private String logTag = CrashHandler.class.getName();

    /** uncaught异常处理类 */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    /** 私有化构造器 */
    private CrashHandler() {}

    /** 获取crashHandler实例 */
    public static CrashHandler getInstance(){
        return instance;
    }

    /**
     * @功能：初始化
     * @参数：[Context context]
     * @权限: public
     */
    public void init(Context context){
        this.context = context;
        // The current default must be read before it is replaced. Read after
        // setDefaultUncaughtExceptionHandler(this), it would return this handler, and delegating
        // to it would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);		//设置为默认的异常处理器
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if(!handleException(ex)){
            // Reached only when ex is null, since handleException returns true in every other
            // case.
            defaultHandler.uncaughtException(thread,ex);
        }else {
            try {
                // The pause gives the logging thread started in handleException time to run before
                // the process is killed.
                Thread.sleep(3000);		//让程序睡3秒
            } catch (InterruptedException e) {
                DebugLog.errorWithThrowable(logTag, "error:", e);
            }
            //退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * @功能：处理异常信息，进行自定义异常处理
     * @参数：[ex]
     * @返回值：boolean
     * @权限: private
     */
    private boolean handleException(final Throwable ex) {
        boolean result = false;
        if(ex == null){
            result = false;
        }else{
            new Thread(){
                public void run() {
                    // Looper.prepare gives this thread a message queue, and Looper.loop keeps the
                    // thread running until the process is killed.
                    Looper.prepare();
                    DebugLog.errorWithThrowable(logTag,"",ex);
                    Looper.loop();
                }
            }.start();
            //收集设备信息
            collectDeviceInfo();
            //保存错误报告信息到本地
            saveCrashInfoToFile(ex);
            // Set to true even when writing the file fails, because saveCrashInfoToFile catches
            // its own exceptions and returns null.
            result = true;
        }
        return result;
    }

    /**
     * @功能：收集设备信息
     * @权限: private
     */
    private void collectDeviceInfo(){
        try {
            PackageManager pm = context.getPackageManager();
            // If this lookup throws, the remaining puts in this try, including the Build entries,
            // are skipped.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(pi != null){
                // A missing versionName is stored as the text "null".
                deviceInfo.put("versionName",(pi.versionName==null)?"null":pi.versionName);
                deviceInfo.put("versionCode",""+pi.versionCode);
            }
            deviceInfo.put("sdk_int",""+Build.VERSION.SDK_INT);
            deviceInfo.put("productor",""+android.os.Build.MANUFACTURER);
            deviceInfo.put("model",""+android.os.Build.MODEL);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.errorWithThrowable(logTag, "an error occured when collect packinfo", e);
        }
    }

    /**
     * @功能：保存错误信息到文件中
     * @参数：[Throwable ex]
     * @返回值：String 文件名，失败时为null
     * @权限: private
     */
    private String saveCrashInfoToFile(Throwable ex){
        StringBuffer sb = new StringBuffer();
        for (Map.Entry entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey()+"="+entry.getValue()+"\n");
        }
        // Separates the key=value lines from the stack trace that follows.
        sb.append("...\n");
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        sb.append(writer.toString());
        try {
            String fileName = "excption_"+dateFormat.format(new Date())+".log";
            // The file is written only when external storage is mounted. Otherwise nothing is
            // saved, but the file name is still returned.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                //有sd卡
                String savePath = Environment.getExternalStorageDirectory() + AppConfig.errorDir;
                File fileDir = new File(savePath);
                if(!fileDir.exists()){
                    fileDir.mkdirs();
                } else {
                    // An existing directory is emptied first, so it holds only the newest log.
                    File[] files = fileDir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                }
                FileOutputStream fos = new FileOutputStream(savePath+fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            DebugLog.errorWithThrowable(logTag, "an error occured while writing file...", e);
        }
        return null;
    }
}
