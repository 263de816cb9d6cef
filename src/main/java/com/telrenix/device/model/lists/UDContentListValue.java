package com.telrenix.device.model.lists;

/**
 * One value of a content list entry (such as a custom notification's subject), under its id.
 */
public class UDContentListValue
{
	/** The ids of the values of a custom notification. */
	public static class Notification
	{
		public static final String SUBJECT = "SUBJECT";
		public static final String BODY = "BODY";
		/** the MIME type of the body, such as "text/plain" */
		public static final String MTYPE = "MTYPE";
	}

	private final String id;
	private final String value;

	public UDContentListValue(String id, String value)
	{
		this.id = id;
		this.value = value;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * @return the value, or null
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @return the value, or def when it is null
	 */
	public String getValue(String def)
	{
		// Only null is replaced; an empty string is returned as it is.
		return value == null ? def : value;
	}
}
