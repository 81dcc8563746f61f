/*
 * A bill summary request whose constructor sets only the inherited msisdn field from its argument.
 */
package com.teldenex.telusmobility.model;

import java.io.Serializable;

public class BillSummaryRequest extends RequestClass implements Serializable {

    private static final long serialVersionUID = 3667484246870853002L;

    public BillSummaryRequest(String msisdn) {
        super();
        this.msisdn = msisdn;
    }
}
