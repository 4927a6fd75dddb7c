// Stand-in for the MSA device-identifier SDK (no real service): receives the id supplier.
package com.bun.miitmdid.core;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
