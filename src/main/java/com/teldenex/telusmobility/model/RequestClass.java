package com.teldenex.telusmobility.model;

/**
 * Base of the app's requests (login, logout, dynamic text, bill summary): the user name, password,
 * language and msisdn that the services build their headers and forms from. The card library's
 * request class already holds these, so this one takes them from it.
 */
public abstract class RequestClass extends com.teldenex.telus.creditcard.model.RequestClass {

    private static final long serialVersionUID = -3260553137520742917L;
}
