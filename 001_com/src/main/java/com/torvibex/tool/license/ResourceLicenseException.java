package com.torvibex.tool.license;

/**
 * A exception thrown if a resource-specific operation is not allowed by the current license.
 */

public class ResourceLicenseException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ResourceLicenseException(String message) {
        super(message);
    }
}
