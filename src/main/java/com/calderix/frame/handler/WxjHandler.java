/*
 * Routes result messages for one IWxjContext, running its success callbacks on the main thread.
 * SUCCESS messages first pass through notifyDataChanged on a new thread. Every message is preceded
 * by a CANCEL_DIALOG message.
 */
package com.calderix.frame.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.exception.ExceptionConstant;

import org.json.JSONObject;

public class WxjHandler {
     private UIHandler uiHandler;
     private IWxjContext context;

     public WxjHandler(IWxjContext context){
          this.context = context;
          // The main looper makes handleMessage run on the UI thread whatever thread called
          // sendMessage.
          uiHandler = new UIHandler(Looper.getMainLooper(),context);
     }

     /**
      * For SUCCESS, notifyDataChanged runs on a new background thread, and the UI only gets the
      * message after it returns. All other codes go straight to the main looper.
      */
     public void sendMessage(final Message msg){
          if(msg.what == ExceptionConstant.SUCCESS){
               new Thread(){
                    @Override
                    public void run() {
                         // msg.obj must be a JSONObject or null, because the cast runs before any
                         // check.
                         JSONObject response = (JSONObject) msg.obj;
                         context.notifyDataChanged(msg.arg1,response);

                         // Both go to the same queue, so cancelDialog runs before the success
                         // callback.
                         uiHandler.sendEmptyMessage(ExceptionConstant.CANCEL_DIALOG);
                         uiHandler.sendMessage(msg);
                    }
               }.start();
          }
          else{
               uiHandler.sendEmptyMessage(ExceptionConstant.CANCEL_DIALOG);
               uiHandler.sendMessage(msg);
          }
     }


     class UIHandler extends Handler {
          private IWxjContext context;

          public UIHandler(Looper looper,IWxjContext context){
               super(looper);
               this.context = context ;
          }

          @Override
          public void handleMessage(Message msg) {
               // Codes other than these three, such as NO_LOGIN (2), are ignored here; only the
               // preceding CANCEL_DIALOG takes effect.
               switch (msg.what){
                    case ExceptionConstant.CANCEL_DIALOG:
                         context.cancelDialog();
                         return;
                    case ExceptionConstant.UNSUCCESS:
                         context.handleErrorMessage(msg.arg1,msg.obj);
                         return;
                    case ExceptionConstant.SUCCESS:
                         context.handleSuccessMessage(msg.arg1,msg.obj);
                         return;
               }
          }
     }

}
