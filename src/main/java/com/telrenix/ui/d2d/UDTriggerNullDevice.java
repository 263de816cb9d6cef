package com.telrenix.ui.d2d;

/**
 * A trigger device that adds nothing of its own to the controller's catalog.
 */
public class UDTriggerNullDevice extends UDTriggerDevice
{
}
