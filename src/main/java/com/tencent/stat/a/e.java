/*
 * Abstract base for statistics events, each serialized to one JSON string. The constructor records
 * the context, the current time in seconds, the session index, the app key, the custom user id,
 * the device info, the install channel and two more values. b(JSONObject) writes these shared
 * fields and then passes the object to the subclass's a(JSONObject). d() runs that on a fresh
 * object and returns its text.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.DeviceInfo;
import com.tencent.stat.StatConfig;
import com.tencent.stat.common.k;
import com.tencent.stat.n;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stat事件抽象基类。
 */
public abstract class e {
    /**
     * 
     * @return 事件类型，其a()值写入et字段
     */
    public abstract f a();

    /**
     * 让子类能把自己的数据加入到参数contentMap中去。<BR>
     * 
     * @param contentMap 需要加入信息的JSONObject
     * @return 是否成功加入数据
     */
    public abstract boolean a(JSONObject contentMap) throws JSONException;
    
    private static volatile boolean a = false;
    
    // appkey
    protected String b = null;
    protected DeviceInfo e = null;
    // 用户自定义标识
    protected String g = null;
    // 安装渠道
    protected String h = null;
    // 应用版本
    protected String i = null;
    protected String j = null;
    protected Context k_2;
    // 事件时间，秒
    protected long c;

    // 写入si字段
    protected int d;

    // 写入idx字段
    protected int f_17;

    e(Context context, int sessionIndex) {
        this.k_2 = context;
        // Integer division drops the milliseconds, so 12345678 ms becomes 12345 s, the value later
        // written as ts.
        this.c = System.currentTimeMillis() / 1000;
        this.d = sessionIndex;
        b = StatConfig.getAppKey(context);
        g = StatConfig.getCustomUserId(context);
        this.e = n.a(context).b(context);
        this.f_17 = k.w(context);
        i = k.n(context);
        h = StatConfig.getInstallChannel(context);
    }

    public long b() {
        return c;
    }
    
    /**
     * 填充公共字段：ky、et、ui、mc、ut、cui、av、ch、mid、idx、si、ts（秒）等，
     * 再由子类加入自己的数据。
     * 
     * @return 是否填充成功
     */
    public boolean b(JSONObject jsonObject) {
        // Stays false if any put throws, because the empty catch swallows the error and the
        // subclass call is skipped.
        boolean ret = false;
        try {
            k.a(jsonObject, "ky", this.b);
            jsonObject.put("et", a().a());
            // Device fields are written only when device info was obtained in the constructor.
            if (e != null) {
                jsonObject.put("ui", this.e.getImei());
                k.a(jsonObject, "mc", this.e.getMac());
                jsonObject.put("ut", this.e.getUserType());
            }
            k.a(jsonObject, "cui", this.g);
            // SESSION_ENV events leave out av and ch.
            if (a() != f.SESSION_ENV) {
                k.a(jsonObject, "av", this.i);
                k.a(jsonObject, "ch", this.h);
            }
            k.a(jsonObject, "mid", StatConfig.getMid(k_2));
            jsonObject.put("idx", this.f_17);
            
            jsonObject.put("si", this.d);
            jsonObject.put("ts", c);
            
            if (e != null && e.getUserType() == 0 && k.E(k_2) == 1) {
                jsonObject.put("ia", 1);
            }
            
            // The subclass result becomes the return value; the common fields stay in the object
            // even when it returns false.
            ret = a(jsonObject);
        } catch (Throwable t) {
        }

        return ret;
    }

    public Context c() {
        return k_2;
    }
    
    public String d() {
        // Stays empty only if building or serializing throws. b's result is ignored, so an object
        // that was partly filled is still serialized.
        String payload = "";
        
        try {
            JSONObject jsonObject = new JSONObject();
            b(jsonObject);
            payload = jsonObject.toString();
        } catch (Throwable t) {         
        }
        
        return payload;
    }
}
