/*
 * Integer codes shared by Message.what values and server "code" fields.
 */
package com.calderix.frame.exception;

public class ExceptionConstant {
     public static final int SUCCESS = 1;
     public static final int NO_LOGIN = 2;
     public static final int UNSUCCESS = 0;
     public static final int CANCEL_DIALOG = 99;
}
