package com.telrenix.common.properties;

/**
 * Makes the properties of a kind of node's device; a product driver gives one per node, or none.
 */
public interface UDPropertyFactory {
}
