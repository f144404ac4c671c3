/*
 * Stand-in for the Siemens API's com.siemens.mp.io.ConnectionListener (no registry serves that
 * API): the phone hands the MIDlet data through it.
 */
package com.siemens.mp.io;

public interface ConnectionListener {

    void receiveData(byte[] data);
}
