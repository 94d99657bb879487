/*
 * Mutable holder for one payment request. The game fills it through setters, and DYBSDK.startPay
 * passes it to YSDKSDK.pay. Only the order id, money and product id can be read back through this
 * class, and SDKHelper.paySuccess logs the order id. Amounts, rates and levels are kept as strings
 * with no parsing or checks, so their format is whatever the caller sets.
 */
package com.dorrivan.integrate.bean;

/**
 * 游戏的支付参数
 */
public class PayParams {
    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    /**
     * Kept as text, not converted to a number here.
     */
    private String exchangeRate;
    private String roleBalance;
    private String roleVIPLevel;
    private String roleParty;
    /**
     * Text as given by the game; nothing here checks that it is a valid amount.
     */
    private String money;
    private String productId;
    private String productName;
    private String coinType;
    private String productDesc;
    /**
     * Stays 0 if setCount is never called.
     */
    private int count;
    /**
     * Like every other String field here, it stays null until its setter runs.
     */
    private String rExInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }
}
