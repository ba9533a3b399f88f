/*
 * Builds log entries for a given class, filters them by a global severity threshold, queues them
 * in memory and sends them in batches to a server on a background thread. All instances share the
 * static settings, queue and threshold, and init may replace them at any time. Each level method
 * checks the threshold, then toLog fills a LogBean, trims its text, queues it and, once the queue
 * reaches its size and a server address is set, starts a thread that drains the queue into one
 * SAVE_LOG insert.
 */
package com.lannoria.ptr.common;

import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.client.base.dal.Config;
import com.lannoria.client.base.dal.WebServiceTool;
import com.lannoria.client.base.service.RequestDataBean;
import com.lannoria.ptr.bean.LogBean;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;

/**
 * Level values fall as severity rises, from ALL at 60 down to FATAL at 10, and a message is kept
 * when the threshold is at least its level's value: with the threshold at WARN (30), errors (20)
 * pass and info messages (40) are dropped.
 */
public class Log {

    //全部
    public static final String ALL="ALL";
    //调试
    public static final String DEBUG = "DEBUG";
    //信息
    public static final String INFO = "INFO";
    //警告
    public static final String WARN = "WARN";
    //错误
    public static final String ERROR = "ERROR";
    //致命错误
    public static final String FATAL = "FATAL";


    //全部
    public static final int ALL_VALUE=60;
    //调试
    public static final int DEBUG_VALUE = 50;
    //信息
    public static final int INFO_VALUE = 40;
    //警告
    public static final int WARN_VALUE = 30;
    //错误
    public static final int ERROR_VALUE = 20;
    //致命错误
    public static final int FATAL_VALUE = 10;


    //客户端编号
    private static String CLIENT_ID="000000";

    //最大长度
    private static int LOG_MAX_LENGTH=3500;

    //日志类型
    private static String LOG_TYPE="SYSTEM";

    //事件队列
    private static Queue<LogBean> eventQueue = new LinkedList<LogBean>();

    //队列大小
    private static int queueSize=1;

    //日志级别
    private static String logLevel=Log.ALL;

    //级别值
    private static int levelValue=ALL_VALUE;

    //输出的完整类名
    private Class clazz;

    public Log(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Blank or null strings keep the current value, and a length outside 100 to 10000 or a queue
     * size outside 1 to 100 is ignored, so a bad argument leaves that setting as it was.
     */
    public static void init(String clientId,String log_type,String log_level,int maxLength,int queue_size){
        if (clientId!=null&&!"".equals(clientId)){
            Log.CLIENT_ID=clientId;
        }
        if (log_type!=null&&!"".equals(log_type)){
            Log.LOG_TYPE=log_type;
        }
        if (log_level!=null&&!"".equals(log_level)){
            Log.logLevel=log_level;
            Log.levelValue=getLevelValue(log_level);
        }
        //日志最大长度
        if (maxLength>=100&&maxLength<=10000){
            Log.LOG_MAX_LENGTH=maxLength;
        }
        if (queue_size>=1&&queue_size<=100){
            Log.queueSize = queue_size;
        }
    }

    //未知级别按调试级别处理
    public static int getLevelValue(String logLevel){
        // A name matching no case, such as a lowercase "warn", gets the debug value 50; a null
        // name would make the string switch throw, which init avoids with its null check.
        int levelValue=DEBUG_VALUE;
        switch (logLevel){
            case Log.FATAL:
                levelValue=FATAL_VALUE;
                break;
            case Log.ERROR:
                levelValue=ERROR_VALUE;
                break;
            case Log.WARN:
                levelValue=WARN_VALUE;
                break;
            case Log.INFO:
                levelValue=INFO_VALUE;
                break;
            case Log.DEBUG:
                levelValue=DEBUG_VALUE;
                break;
            case Log.ALL:
                levelValue=ALL_VALUE;
                break;
        }
        return levelValue;
    }

    public void error(Exception e){
        error(e, false);
    }

    public void error(Exception e,boolean flush){
        if (Log.levelValue>=Log.ERROR_VALUE){
            toLog(Log.ERROR,android.util.Log.getStackTraceString(e),flush);
        }
    }

    public void error(String desc,Exception e){
        error(desc,e,true);
    }

    public void error(String desc,Exception e,boolean flush){
        if (Log.levelValue>=Log.ERROR_VALUE){
            toLog(Log.ERROR,desc+":"+android.util.Log.getStackTraceString(e),flush);
        }
    }

    public void error(String desc){
        error(desc,false);
    }
    public void error(String desc, boolean flush){
        if (Log.levelValue>=Log.ERROR_VALUE){
            toLog(Log.ERROR,desc,flush);
        }
    }

    public void warn(String desc){
        warn(desc, false);
    }
    public void warn(String desc, boolean flush){
        if (Log.levelValue>=Log.WARN_VALUE){
            toLog(Log.WARN,desc,flush);
        }
    }

    public void info(String desc, boolean flush){
        if (Log.levelValue>=Log.INFO_VALUE){
            toLog(Log.INFO,desc,flush);
        }
    }
    public void info(String desc){
        if (Log.levelValue>=Log.INFO_VALUE){
            toLog(Log.INFO,desc,false);
        }
    }

    public void debug(String desc){
        debug(desc, false);
    }

    public void debug(String desc, boolean flush){
        if (Log.levelValue>=Log.DEBUG_VALUE){
            toLog(Log.DEBUG,desc,flush);
        }
    }

    private void toLog(String level,String desc, boolean flush){
        try{
            LogBean log=new LogBean();
            log.setClient_id(CLIENT_ID);
            log.setLog_type(Log.LOG_TYPE);
            log.setLog_level(level);
            log.setLog_date(new Date());
            log.setLog_place(clazz.getName());
            // Longer text is cut at the maximum, so with the default 3500 a 5000-character stack
            // trace keeps its first 3500 characters.
            log.setLog_info(desc.length()>Log.LOG_MAX_LENGTH?desc.substring(0,Log.LOG_MAX_LENGTH):desc);
            int size;
            // The queue is shared by every Log instance and every upload thread, so adding an
            // entry and reading the size happen under the same lock.
            synchronized (eventQueue){
                eventQueue.offer(log);
                size=eventQueue.size();
            }
            //队列达到上限且服务器地址已配置时，异步上传日志
            if (size>=queueSize&&Config.serverIp!=null&&Config.serverPort>0){
                new Thread(){
                    @Override
                    public void run() {
                        Vector<Object> logList = new Vector<>();
                        synchronized (eventQueue){
                            // Draining under the lock gives each entry to exactly one thread, and
                            // a thread that finds the queue already emptied by another sends
                            // nothing.
                            while (eventQueue.size()>0){
                                logList.add(eventQueue.poll());
                            }
                        }
                        if (logList.size()>0){
                            try{
                                RequestDataBean request=new RequestDataBean();
                                // The result is read as column names at index 0, column types at
                                // index 1 and row values at index 2, one for each builder call.
                                List<Object> names= WebServiceTool.convertBeanToNameTypeValue(logList);
                                request.addInsertDataBean("SAVE_LOG").putColumnName((String[])names.get(0)).putColumnType((String[])names.get(1)).putParameter((List)names.get(2));
                                BaseRequest.request(request,"SYJJ_PTR");
                            }catch (Exception e){
                                System.out.println(e.getMessage()+e.getStackTrace());
                            }
                            logList.clear();

                        }
                    }
                }.start();

            }
        }catch (Exception e){
            System.out.println(e.getMessage()+e.getStackTrace());
        }

    }
}
