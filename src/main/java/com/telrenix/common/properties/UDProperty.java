package com.telrenix.common.properties;

/**
 * A property of a node's device (such as a configuration parameter), with its value.
 */
public class UDProperty<T> {
	/**
	 * The id is fixed at construction; only the value can change.
	 */
	private final String id;
	private T value;

	public UDProperty(String id, T value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
