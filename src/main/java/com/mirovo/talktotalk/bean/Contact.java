/*
 * A plain bean with a no-argument constructor and a getter and a setter for each field, so it can
 * be created empty and filled in field by field.
 */
package com.mirovo.talktotalk.bean;

/**
 * 通讯录联系人
 */
public class Contact {
    private int id;
    private String name;
    private String phone;

    public Contact() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
