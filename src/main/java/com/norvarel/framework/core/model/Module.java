/*
 * A pluggable unit reports its name and an integer version through this contract.
 */
package com.norvarel.framework.core.model;

public interface Module {
    int moduleVersion();

    String moduleName();
}
