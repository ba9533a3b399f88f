/*
 * Hands out one Log per class, creating it on first request and returning the cached instance
 * afterwards, so callers naming the same class share one Log.
 */
package com.lannoria.ptr.common;

import java.util.HashMap;
import java.util.Map;

public class LogManager {

    private static Map<Class, Log> logs=new HashMap<>();

    public static Log getLog(Class clazz){
        if (logs.containsKey(clazz)){
            return logs.get(clazz);
        }else {
            Log log=new Log(clazz);
            logs.put(clazz,log);
            return log;
        }
    }
}
