/*
 * Wraps BaseRequest data calls for informer profiles, report records, the latest version, server
 * time and bank-binding sync. Apart from getVersion, which runs on the caller's thread and returns
 * a Message, each method returns at once if the Handler is null. Otherwise it starts a thread that
 * performs select, save or update calls and reports through CommonUtil.sendMessage with a WHAT
 * code and FLAG_SUCC or FLAG_FAIL, catching any exception into a failure message. Select
 * conditions are built as SQL text, with string values passed through escapeSql. syncBindInfo and
 * checkBindInfoSyncStatus work as a pair: the first writes a request packet keyed by the
 * informer's id, and the second later looks for a response packet with that same id.
 */
package com.lannoria.ptr.utils;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.ptr.bean.BindBank;
import com.lannoria.ptr.bean.PtrInformer;
import com.lannoria.ptr.bean.PtrRecord;
import com.lannoria.ptr.bean.RequestPacket;
import com.lannoria.ptr.bean.ResponsePacket;
import com.lannoria.ptr.bean.Version;
import com.lannoria.ptr.common.Log;
import com.lannoria.ptr.common.LogManager;
import com.lannoria.ptr.config.PTR;

import java.util.Date;
import java.util.Vector;

public class RequestUtil {

    private static Log log = LogManager.getLog(RequestUtil.class);

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the quote as text inside its quoted literal, for
        // example O'Brien becomes O''Brien; null passes through, and concatenating it then writes
        // the text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Always sets what to WHAT_QUERY_VERSION; arg1 holds the flag and obj either the Version or an
     * error text, so a caller such as UpdateUtil.checkVersion must check arg1 before casting obj.
     */
    public static Message getVersion() {
        Message msg = new Message();
        msg.what = PTR.WHAT_QUERY_VERSION;
        try {
            // 查询最新版本信息
            Vector<Version> tmpVersions = BaseRequest.select(Version.class, "SYJJ_PTR", "GET_VERSION", "serial = (SELECT max(serial) FROM APP_VERSION)", "*");
            // The subquery limits the result to the row with the highest serial; only the first
            // element is used, and a null or empty result is reported as not found rather than as
            // an error.
            if(tmpVersions != null && tmpVersions.size() > 0){
                msg.arg1 = PTR.FLAG_SUCC;
                msg.obj = tmpVersions.get(0);
            } else {
                msg.arg1 = PTR.FLAG_FAIL;
                msg.obj = "未查询到版本信息！";
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("查询版本信息失败" + e);
            msg.arg1 = PTR.FLAG_FAIL;
            msg.obj = "查询失败！";
        }
        return msg;
    }

    public static void queryInformerByImei(final String imei, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The raw Vector is the payload under FLAG_SUCC even when empty, so the
                    // handler must check its size to tell a missing informer from a found one.
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_INFORMER, BaseRequest.select(PtrInformer.class, "SYJJ_PTR", "GET_PTRINFORMER", "imei = '" + escapeSql(imei) + "'", "*"), handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("通过imei查询基本信息失败"+e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_INFORMER, "加载数据失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void queryInformerBySjhm(final String sjhm, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Same lookup keyed by sjhm instead of imei, reported under the same
                    // WHAT_QUERY_INFORMER code, so the handler treats both lookups alike.
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_INFORMER, BaseRequest.select(PtrInformer.class, "SYJJ_PTR", "GET_PTRINFORMER", "sjhm = '" + escapeSql(sjhm) + "'", "*"), handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("通过手机号码查询基本信息失败" + sjhm + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_INFORMER, "加载数据失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void savePtrInformer(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The whole PtrInformer goes through the SAVE_PTRINFORMER entry; the success
                    // text is sent only after save returns without throwing.
                    BaseRequest.save(ptrInformer, "SYJJ_PTR", "SAVE_PTRINFORMER");
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_SAVE_INFORMER, "保存成功", handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("保存举报人基本信息失败" + ptrInformer.getSjhm() + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_SAVE_INFORMER, "加载数据失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void updatePtrInformer(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                	 // 更新完整信息，更改的字段有：imei,sbpp,sbxh,xtbb,sn,bbh,bbmc,scdlsj，其它信息不修改
                	BaseRequest.update(ptrInformer, "SYJJ_PTR", "UPDATE_PTRINFORMER", "imei,sbpp,sbxh,xtbb,sn,bbh,bbmc,scdlsj");
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_UPDATE_INFORMER, "更新成功", handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("更新举报人基本信息失败" + ptrInformer.getSjhm() + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_UPDATE_INFORMER, "加载数据失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void updatePtrInformerPassword(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Writes only the dlmm column; every other field of ptrInformer is ignored. It
                    // shares WHAT_UPDATE_INFORMER with updatePtrInformer and authPtrInformer, so
                    // the handler can tell these three apart only by the message text.
                    BaseRequest.update(ptrInformer, "SYJJ_PTR", "UPDATE_PTRINFORMER", "dlmm");
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_UPDATE_INFORMER, "更改成功", handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("更改举报人登录密码失败" + ptrInformer.getSjhm() + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_UPDATE_INFORMER, "更改密码失败！", handler);
                }
            }
        }).start();
    }

    public static void authPtrInformer(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Writes only the columns xm, sfzh, khyh, yhkh, rzsj and xb; any other field
                    // of ptrInformer stays as stored.
                    BaseRequest.update(ptrInformer, "SYJJ_PTR", "UPDATE_PTRINFORMER", "xm,sfzh,khyh,yhkh,rzsj,xb");
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_UPDATE_INFORMER, "认证成功", handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("认证举报人基本信息失败" + ptrInformer.getSjhm() + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_UPDATE_INFORMER, "认证失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void syncBindInfo(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try {
					// 写入待提交服务器的报告
					Date currentDate = new Date();
					// The informer's fields are copied into a BindBank, which is serialized to
					// JSON as the packet body.
					BindBank bindBank = new BindBank();
					bindBank.setName(ptrInformer.getXm());
					bindBank.setGender(ptrInformer.getXb());
					bindBank.setPhone(ptrInformer.getSjhm());
					bindBank.setIdNum(ptrInformer.getSfzh());
					bindBank.setBankName(ptrInformer.getKhyh());
					bindBank.setBankCard(ptrInformer.getYhkh());
					// bindTime and requestTime share one Date instance, so both carry the same
					// moment.
					bindBank.setBindTime(currentDate);
					// queryCode is the phone number from its sixth character on, for example
					// 12345678901 gives 678901; a null number or one shorter than five characters
					// throws and ends in the failure message below, and queryCode1 gets the same
					// value.
					bindBank.setQueryCode(ptrInformer.getSjhm().substring(5));
					bindBank.setQueryCode1(bindBank.getQueryCode());
					RequestPacket requestPacket = new RequestPacket();
					// The informer's id becomes the request id, which checkBindInfoSyncStatus
					// later matches against RESPONSE_ID.
					requestPacket.setRequestId(ptrInformer.getId());
					requestPacket.setRequestTime(currentDate);
					requestPacket.setRequestType("WRITE");
					requestPacket.setRequestRouter("LOCAL");
					requestPacket.setRequestBusness("BIND_BANK");
					requestPacket.setRequestBody(JSON.toJSONString(bindBank));
					// str1用于区分报告类型，VIOLATION_REPORT：交通违法举报
					requestPacket.setStr1("VIOLATION_REPORT");
					// Stored through SYJJ_YJJB rather than SYJJ_PTR, the same group
					// checkBindInfoSyncStatus queries; success here means only that the packet was
					// saved.
					BaseRequest.save(requestPacket, "SYJJ_YJJB", "SAVE_REQUESTPACKET");
					
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_SAVE_INTERNET_BOUNDARY, "同步认证信息提交成功", handler);
				} catch (Exception e) {
					e.printStackTrace();
                	log.error("同步认证信息提交边界失败" + ptrInformer.getSjhm() + ":" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_SAVE_INTERNET_BOUNDARY, "同步认证信息提交失败，请稍后再试！", handler);
				}
            }
        }).start();
    }

    public static void checkBindInfoSyncStatus(final PtrInformer ptrInformer, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                	String requestId = ptrInformer.getId();
                	// 查询请求ID，若有对应的响应值，则说明同步已成功，否则为未成功
					Vector<ResponsePacket> responsePackets = BaseRequest.select(ResponsePacket.class, "SYJJ_YJJB", 
        					"QUERY_RESPONSEPACKET", "RESPONSE_ID='" + escapeSql(requestId) + "'", "*");
        			// A found response sets tbbj to 2 both on the object and in the stored row,
        			// updating that column only; the success message follows only after the update
        			// returns.
        			if(responsePackets != null && responsePackets.size() != 0){
        				ptrInformer.setTbbj("2");
        				BaseRequest.update(ptrInformer, "SYJJ_PTR", "UPDATE_PTRINFORMER", "tbbj");
        				CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_SYNCH_STATUS, "认证信息已同步成功", handler);
        			} else {
        				// An empty result is a normal outcome reported as FLAG_FAIL with a retry
        				// hint, not an exception.
        				CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_SYNCH_STATUS, "未查询到同步状态，请稍后再试或重新同步", handler);
        			}
                } catch(Exception e){
                    e.printStackTrace();
                	log.error("查询到同步状态失败:" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_SYNCH_STATUS, "查询到同步状态失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void getServerTime(final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Selects CURRENT_TIMESTAMP with no condition, so the time comes from the
                    // database side rather than from the device clock.
                    Vector<Date> tmpTimes = BaseRequest.select(Date.class, "SYJJ_PTR", "GET_SERVERTIME", "", "CURRENT_TIMESTAMP");
                    if(tmpTimes != null && tmpTimes.size() > 0){
                        // The whole Vector is the payload, not a single Date, so the handler has
                        // to take the first element itself.
                        CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_SERVERTIME, tmpTimes, handler);
                    } else {
                        CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_SERVERTIME, "获取服务器时间异常，请稍后再试！", handler);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("获取服务器时间失败" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_SERVERTIME, "获取服务器时间异常，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void savePtrRecord(final PtrRecord ptrRecord, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Nothing returned by save is checked; only a thrown exception turns into
                    // FLAG_FAIL.
                    BaseRequest.save(ptrRecord, "SYJJ_PTR", "SAVE_PTRRECORD");
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_SAVE_PTRRECORD, "保存成功", handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("保存举报记录失败" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_SAVE_PTRRECORD, "提交举报记录失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

    public static void queryPtrRecord(final String jbrid, final Handler handler){
        if(handler == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The condition carries its own order by clause, so records arrive in
                    // descending scsj order; as with the informer lookups, an empty Vector is
                    // still sent with FLAG_SUCC.
                    CommonUtil.sendMessage(PTR.FLAG_SUCC, PTR.WHAT_QUERY_PTRRECORD, BaseRequest.select(PtrRecord.class, "SYJJ_PTR", "GET_PTRRECORD", "jbrid = '" + escapeSql(jbrid) + "' order by scsj desc", "*"), handler);
                }catch(Exception e){
                    e.printStackTrace();
                    log.error("查询举报记录失败" + e);
                    CommonUtil.sendMessage(PTR.FLAG_FAIL, PTR.WHAT_QUERY_PTRRECORD, "查询举报记录失败，请稍后再试！", handler);
                }
            }
        }).start();
    }

}
