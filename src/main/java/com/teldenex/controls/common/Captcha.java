/*
 * Declares an empty class with no fields or methods.
 */
package com.teldenex.controls.common;

public class Captcha {
}
