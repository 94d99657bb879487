/*
 * Part of the stand-in for Tencent YSDK (a sign-in and payment service, not rebuilt here).
 */
package com.tencent.ysdk.module.antiaddiction.model;

/**
 * An anti-addiction instruction: type 1 a notice, 2 a notice that ends the game, 3 a web page.
 */
public class AntiAddictRet {
    public int ret;
    public int flag;
    public int type;
    public int modal;
    public String msg;
    public String ruleFamily;
    public String title;
    public String content;
    public String url;
}
