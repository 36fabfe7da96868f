/*
 * Serializable bean carrying one payment request. The game fills in the product, role, server and
 * extension fields. orderID, payNotifyUrl and data_options are set separately through their
 * setters. Because it is Serializable, an instance can travel as an Intent or Bundle extra.
 */
package com.fendatro;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏传入的支付参数，下单后补上订单号、通知地址和可用支付方式
 */
public class PayParams implements Serializable {
    /**
     * A float holds whole amounts such as 6 exactly, but not most fractions such as 0.1.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Free text from the game, for example "order-ext" in GameActivity.
     */
    private String extension;
    private String orderID;
    /**
     * Has a setter but no getter in this class.
     */
    private String payNotifyUrl;
    /**
     * Null until set; the setter stores the list reference it is given without copying it.
     */
    private List<String> data_options;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public List<String> getData_options() {
        return data_options;
    }

    public void setData_options(List<String> data_options) {
        this.data_options = data_options;
    }
}
