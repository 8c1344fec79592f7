/*
 * Logging helpers that write to android.util.Log only while LEVEL is true. i and both d methods
 * read the caller's frame from the current stack trace. They append a bracketed block with the
 * thread id and name and the caller's file, class, method and line. When the tag is empty, i and
 * d(tag, arg) use the caller's file name without its extension. d(String) always uses a fixed tag,
 * and iYx writes its message under a fixed tag with no caller details.
 */
package com.dradera.elisa.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    /**
     * Public and mutable: setting it to false silences every method in this class.
     */
    public static boolean LEVEL = true;

    public final static String SEPARATOR = ",";

    public static void iYx(String arg) {
        if (LEVEL) {
            Log.i("aaaa", arg);
        }
    }

    public static void i(String tag, String arg) {
        if (LEVEL) {
            StackTraceElement[] stackTraceElements = Thread.currentThread()
                    .getStackTrace();
            // Index 3 is read as the frame of the code that called this method. Adding another
            // wrapper method in between would shift which frame is reported.
            StackTraceElement stackTraceElement = stackTraceElements[3];
            Log.i(TextUtils.isEmpty(tag) ? getDefaultTag(stackTraceElement) : tag, arg + getLogInfo(stackTraceElement));
        }
    }

    public static void d(String arg) {
        if (LEVEL) {
            StackTraceElement[] stackTraceElements = Thread.currentThread()
                    .getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            getDefaultTag(stackTraceElement);
            Log.d("Kestrel", arg + getLogInfo(stackTraceElement));
        }
    }

    public static void d(String tag, String arg) {
        if (LEVEL) {
            StackTraceElement[] stackTraceElements = Thread.currentThread()
                    .getStackTrace();
            StackTraceElement stackTraceElement = stackTraceElements[3];
            Log.d(TextUtils.isEmpty(tag) ? getDefaultTag(stackTraceElement) : tag, arg + getLogInfo(stackTraceElement));
        }
    }

    public static String getDefaultTag(StackTraceElement stackTraceElement) {
        // Keeps the text before the first dot, so "MainActivity.java" becomes the tag
        // "MainActivity".
        String[] fileName = stackTraceElement.getFileName().split("\\.");
        return fileName[0];
    }

    public static String getLogInfo(StackTraceElement stackTraceElement) {
        String threadName;
        long threadId;
        String fileName;
        String className;
        String methodName;
        int lineNumber;


        // The thread details come from the current thread, while file, class, method and line come
        // from the frame passed in.
        threadName = Thread.currentThread().getName();
        threadId = Thread.currentThread().getId();
        fileName = stackTraceElement.getFileName();
        className = stackTraceElement.getClassName();
        methodName = stackTraceElement.getMethodName();
        lineNumber = stackTraceElement.getLineNumber();
        final String tag1 = "threadID=" + threadId;
        final String tag2 = "threadName=" + threadName;
        final String tag3 = "fileName=" + fileName;
        final String tag4 = "className=" + className;
        final String tag5 = "methodName=" + methodName;
        final String tag6 = "lineNumber=" + lineNumber;
        // Produces text like "       [
        // threadID=2,threadName=main,fileName=A.java,className=x.A,methodName=run,lineNumber=12 ]
        // ", which is appended to the message.
        return "       [ " +
                tag1 +
                SEPARATOR +
                tag2 +
                SEPARATOR +
                tag3 +
                SEPARATOR +
                tag4 +
                SEPARATOR +
                tag5 +
                SEPARATOR +
                tag6 +
                " ] ";
    }
}
