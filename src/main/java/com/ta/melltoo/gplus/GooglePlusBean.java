package com.ta.melltoo.gplus;

// Google+ profile handed to GPlusCallBack.onGoogleLogin; its callers read nothing from it.
public class GooglePlusBean {

}
