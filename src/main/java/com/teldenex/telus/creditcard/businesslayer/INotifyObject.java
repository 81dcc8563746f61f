/*
 * Marker interface with no members, shared by payloads, listeners and dispatchers.
 */
package com.teldenex.telus.creditcard.businesslayer;

public interface INotifyObject {}
