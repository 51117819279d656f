/*
 * Returns a response code and the list of bound cards, through public fields or through matching
 * accessors.
 */
package com.sysavio.echarger.service.response;

import com.sysavio.echarger.entity.model.BindCardInfo;

import java.util.List;

public class BindedCardsResponse {
    public String responsecode;
    public List<BindCardInfo> cards;

    public String getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public List<BindCardInfo> getCards() {
        return cards;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * here, and a null list stays null.
     */
    public void setCards(List<BindCardInfo> cards) {
        this.cards = cards;
    }
}
