/*
 * Finds which process of the app the code runs in by looking up the current pid in the
 * ActivityManager's list of running app processes and taking the part of its name after the first
 * colon. A process whose name has no colon yields null, so isRunningOnSubProcess is false there,
 * and any exception also yields null.
 */
package com.jalnetra.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.List;

@ClassMetadata(clazz = -3039439500599480160l, container = -3039439500599480160l, user=true)
public class ApplicationHelper {

    @FieldMetadata(field = 718591185534617955l)
    private static final String IAB_CONTENT_RESOLVER_SUBPROCESS_NAME = "iabprovider";

    @MethodMetadata(method = -1367917149825079301l)
    public ApplicationHelper() {
    }

    @MethodMetadata(method = 478646301427498569l)
    public static boolean isRunningOnSubProcess(Context context) {

        return getSubProcessName(context) != null;
    }

    @MethodMetadata(method = 2455328461960437856l)
    public static boolean isRunningOnIabContentResolverSubProcess(Context context) {

        String subProcessName = getSubProcessName(context);
        if(subProcessName != null){

            // Exact match on the text after the colon, so pkg:iabprovider matches while
            // pkg:iabprovider2 does not.
            return subProcessName.equals(IAB_CONTENT_RESOLVER_SUBPROCESS_NAME);
        }

        return false;
    }

    @MethodMetadata(method = -1373011041334689608l)
    private static String getSubProcessName(Context context) {

        try {

            final String COLON = ":";
            String processName = "";

            int pid = Process.myPid();

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // A null list is read as not being in a subprocess.
            if (processes == null) {
                return null;
            }

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }

            // If no entry matches this pid, processName stays empty, which has no colon and so
            // returns null.
            if (!processName.contains(COLON)) {
                return null;
            }

            // pkg:iabprovider gives iabprovider; with several colons everything after the first
            // one is kept.
            return processName.substring(processName.indexOf(COLON) + 1);
        }
        catch (Throwable ex) {
        }
        return null;
    }
}
