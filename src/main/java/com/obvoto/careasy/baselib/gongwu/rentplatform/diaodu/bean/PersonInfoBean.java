/*
 * Holds one person's post, company, name and phone as four independent strings with plain getters
 * and setters, no validation and no defaults, so unset fields are null.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class PersonInfoBean implements Serializable {

    private String post;
    private String company;
    private String name;
    private String phone;

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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
