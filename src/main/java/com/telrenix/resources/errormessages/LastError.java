package com.telrenix.resources.errormessages;

import java.util.ArrayList;
import java.util.List;

import com.nanoxml.XMLElement;

/**
 * The controller's last errors, each a code with up to two parameters.
 */
public class LastError {

	public static class Error {
		public int code;
		public String param1;
		public String param2;
	}

	private final List<Error> errors = new ArrayList<Error>();

	/** Reads an errors document: error elements with code, param1 and param2 attributes. */
	public LastError(XMLElement e) {
		// Every child counts as an error, whatever its tag.
		for (XMLElement c : e.getChildren()) {
			Error err = new Error();
			try {
				// A missing or non-numeric code becomes 0 instead of failing the whole list.
				err.code = Integer.parseInt(c.getProperty("code"));
			} catch (Exception ex) {
				err.code = 0;
			}
			err.param1 = c.getProperty("param1");
			err.param2 = c.getProperty("param2");
			errors.add(err);
		}
	}

	public List<Error> getErrors() {
		// The list itself, not a copy.
		return errors;
	}
}
