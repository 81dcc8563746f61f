/*
 * Pairs a card number with a payment amount; both are plain strings set at construction and can be
 * replaced through setters, with no checks.
 */
package com.teldenex.telusmobility.model;

        public class CardPaymentDetails {

             private String mCardNumber;
             private String mAmount;



            /**
             * Either argument may be null; nothing here rejects or formats it.
             */
            public CardPaymentDetails(String cardnumber, String amount) {
                this.mCardNumber = cardnumber;
                this.mAmount = amount;

            }

        public String getmCardNumber() {
            return mCardNumber;
        }

        public void setmCardNumber(String mCardNumber) {
            this.mCardNumber = mCardNumber;
        }

        public String getmAmount() {
            return mAmount;
        }

        public void setmAmount(String mAmount) {
            this.mAmount = mAmount;
        }
    }
