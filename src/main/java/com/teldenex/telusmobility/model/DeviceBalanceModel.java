/*
 * Carries a handset balance response: a status code and message, plus a Summary of contract dates,
 * term, months remaining, monthly drawdown, incentive amount and current balance. Summary is a
 * non-static inner class, so each instance is bound to an enclosing DeviceBalanceModel and is
 * created with outer.new Summary().
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Device Balance Model
 */
public class DeviceBalanceModel implements INotifyObject {
    /**
     * Boxed, so getStatus returns null until setStatus is called.
     */
    private Integer status;
    private String statusMessage;
    /**
     * Null until setHandsetBalanceSummary is called; callers must check it before reading summary
     * fields.
     */
    private Summary HandsetBalanceSummary;

    
    /**
     * @return the status code
     */
    public Integer getStatus() {
        return status;
    }
    
    /**
     * Sets the status code.
     * @param status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }
    /**
     * @return the statusMessage
     */
    public String getStatusMessage() {
        return statusMessage;
    }
    /**
     * Sets the status message.
     * @param statusMessage
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
    /**
     * @return the Summary
     */
    public Summary getHandsetBalanceSummary() {
        return HandsetBalanceSummary;
    }
    /**
     * Sets the Summary.
     */
    public void setHandsetBalanceSummary(Summary HandsetBalanceSummaryLocal) {
        this.HandsetBalanceSummary = HandsetBalanceSummaryLocal;
    }
    
    /**
     * Handset balance summary.
     */
    public class Summary {
        
        private String currentBalance;

        /**
         * The start and end dates are unparsed strings; monthsToGo is set separately and is not
         * computed from them.
         */
        private String contractEndDate;
        
        /**
         * Stored boxed but exposed as int: getMonthsToGo unboxes it, so calling it before
         * setMonthsToGo throws NullPointerException.
         */
        private Integer monthsToGo;
        
        /**
         * Money values stay strings as received, and no arithmetic links drawdown, incentive and
         * balance.
         */
        private String monthlyDrawdown;
        
        private String incentiveAmount;
        
        /**
         * Boxed like monthsToGo, so getContractTerm throws NullPointerException while contractTerm
         * is still null.
         */
        private Integer contractTerm;
        
        private String contractStartDate;
        
        public String getContractEndDate() {
            return contractEndDate;
        }
        public void setContractEndDate(String contractEndDate) {
            this.contractEndDate = contractEndDate;
        }
        public String getIncentiveAmount() {
            return incentiveAmount;
        }
        public void setIncentiveAmount(String incentiveAmount) {
            this.incentiveAmount = incentiveAmount;
        }
        public int getMonthsToGo() {
            return monthsToGo;
        }
        public void setMonthsToGo(int monthsToGo) {
            this.monthsToGo = monthsToGo;
        }
        public String getMonthlyDrawdown() {
            return monthlyDrawdown;
        }
        public void setMonthlyDrawdown(String monthlyDrawdown) {
            this.monthlyDrawdown = monthlyDrawdown;
        }
        public String getCurrentBalance() {
            return currentBalance;
        }
        public void setCurrentBalance(String currentBalance) {
            this.currentBalance = currentBalance;
        }
        public int getContractTerm() {
            return contractTerm;
        }
        public void setContractTerm(int contractTerm) {
            this.contractTerm = contractTerm;
        }
        public String getContractStartDate() {
            return contractStartDate;
        }
        public void setContractStartDate(String contractStartDate) {
            this.contractStartDate = contractStartDate;
        }
        
    }
}
