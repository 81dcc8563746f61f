package com.teldenex.telusmobility.model;

/**
 * Server information sent as "meta" with the login reply. Nothing reads it; unknown keys are
 * skipped.
 */
public class UserProfileServerModel {

}
