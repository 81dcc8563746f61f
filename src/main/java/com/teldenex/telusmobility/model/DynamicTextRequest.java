/*
 * Builds a request whose only field set here is the inherited language.
 */
package com.teldenex.telusmobility.model;

public class DynamicTextRequest extends RequestClass {
	private static final long serialVersionUID = 6635054682055063613L;

	public DynamicTextRequest(String language) {
		this.language =  language;
    }
}
