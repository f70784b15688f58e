package com.heytap.msp.push.mode;

/*
 * Stand-in (SPI) of the OPPO (HeyTap) push SDK (com.heytap.msp.push), which no registry serves: push is
 * not supported on this device; a registration reports failure through the callback it is given.
 */
public class DataMessage {
}
