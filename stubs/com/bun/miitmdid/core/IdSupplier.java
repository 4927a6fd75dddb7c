// Stand-in for the MSA device-identifier SDK (no real service): hands out the OAID.
package com.bun.miitmdid.core;

public interface IdSupplier {
    /**
     * Only the OAID. The MSA SDK's supplier also offers getVAID, getAAID and isSupported.
     */
    String getOAID();
}
