package com.norvarel.open.cache.local.apply;

public class ApplierFactory {

    /**
     * Index 0, the only kind there is, unzips the module.
     */
    public static ModuleApplier create(int index) {
        // The index is not read; every call returns a new ModuleApplier.
        return new ModuleApplier();
    }
}
