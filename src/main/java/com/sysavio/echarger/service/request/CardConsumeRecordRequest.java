/*
 * Pages a card's records between stime and etime; int page fields read 0 unless set.
 */
package com.sysavio.echarger.service.request;

public class CardConsumeRecordRequest {
    public String cardNumber;
    public String stime;
    public String etime;
    public int pageIndex;
    public int pageSize;
    public String token;
    public String userID;
}
