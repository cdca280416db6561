/*
 * Application subclass that doubles as the process-wide IWxjContext. The constructor stores the
 * instance in a static field that getApplication returns, and onCreate initializes
 * SystemConfigService, so both happen before other components start. Its own IWxjContext callbacks
 * do nothing and report SUCCESS. It keeps a registry of other contexts keyed by getContextKey,
 * which HttpClient.dispatch looks up by key, and its WxjHandler is the one HttpClient uses by
 * default.
 */
package com.calderix.frame.context.application;

import android.app.Application;
import android.content.Context;

import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;
import com.calderix.frame.service.SystemConfigService;

import java.util.HashMap;

import org.json.JSONObject;

public class WxjApplication extends Application implements IWxjContext{
     /**
      * Bound to this object, so messages sent through it end in this class's empty callbacks.
      */
     private WxjHandler handler = new WxjHandler(this);
     private final HashMap<String,IWxjContext>  contextMap = new HashMap<String,IWxjContext>();

     private static WxjApplication application;

     public WxjApplication() {
          // Assigned when Android constructs the application, before onCreate and before any class
          // that reads getApplication statically.
          this.application = this ;
     }

     public static WxjApplication getApplication(){
          return application;
     }

     @Override
     public void onCreate() {
          super.onCreate();
          SystemConfigService.initialize(getApplicationContext());
     }

     @Override
     public void cancelDialog(){

     }

     @Override
     public int handleSuccessMessage(int methodTag, Object obj) {
          return ExceptionConstant.SUCCESS;
     }

     @Override
     public int handleErrorMessage(int methodTag, Object obj) {
          return ExceptionConstant.SUCCESS;
     }

     @Override
     public Context getWxjContext() {
          return this;
     }

     @Override
     public WxjHandler getWxjHandler() {
          return handler;
     }

     @Override
     public void notifyDataChanged(final int methodTag, JSONObject response) {

     }

     @Override
     public String getContextKey() {
          // The key is the runtime class name, so two live instances of the same class share one
          // key.
          return this.getClass().getName();
     }

     public HashMap<String, IWxjContext> getContextMap() {
          return contextMap;
     }

     public void addBaseContext(IWxjContext context){
          // A context whose key is already present replaces the earlier entry.
          contextMap.put(context.getContextKey(),context);
     }

     public void removeContext(IWxjContext context){
          contextMap.remove(context.getContextKey());
     }

     /**
      * Returns null when no context is registered under key.
      */
     public IWxjContext getWxjContext(String key){
          return contextMap.get(key);
     }
}
