package com.sysavio.mysql.pojo;

import com.sysavio.api.AbstractPojo;

/** A charging card (table sec_card); the id is the card number (ic). */
public class SecCardPojo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private String userId;
    private Double cardBalance;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCardBalance(Double cardBalance) {
        this.cardBalance = cardBalance;
    }
}
