/*
 * Replacement of an outside XML library's parse error (package com.nanoxml, which no registry
 * serves), written from its callers in this project.
 */
package com.nanoxml;

public class XMLParseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public XMLParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
