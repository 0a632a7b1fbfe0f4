/*
 * Holds one transaction returned by the search service: where it was forwarded from and to, its in
 * and incoming numbers, received date, status, subject and type. Each field is set once in the
 * constructor and only read through the getters. It implements Serializable so it can be written
 * with Java serialization.
 */
package sa.gov.brivetra.eservices.transaction;

import java.io.Serializable;
import java.util.Date;

public class TransactionInfo implements Serializable {

    private String _forwardedFrom;
    private String _forwardedTo;
    private String _inNumber;
    private String _incommingNumber;
    /**
     * May be null; TransactionDetailActivity then shows NotAvailable for the received date.
     */
    private Date _receivedDate;
    private String _status;
    private String _subject;
    private String _type;

    public TransactionInfo(String forwardedFrom, String forwardedTo, String inNumber, String incommingNumber,
                           Date receivedDate, String status, String subject, String type) {

        this._forwardedFrom = forwardedFrom;
        this._forwardedTo = forwardedTo;
        // TransactionDetailActivity treats an _inNumber of "0" as no result.
        this._inNumber = inNumber;
        this._incommingNumber = incommingNumber;
        this._receivedDate = receivedDate;
        this._status = status;
        this._subject = subject;
        this._type = type;

    }

    public String getForwardedFrom() {
        return this._forwardedFrom;
    }

    public String getForwardedTo() {
        return this._forwardedTo;
    }

    public String getInNumber() {
        return this._inNumber;
    }

    public String getIncommingNumber() {
        return this._incommingNumber;
    }

    public Date getReceivedDate() {
        return this._receivedDate;
    }

    public String getStatus() {
        return this._status;
    }

    public String getSubject() {
        return this._subject;
    }

    public String getType() {
        return this._type;
    }
}
