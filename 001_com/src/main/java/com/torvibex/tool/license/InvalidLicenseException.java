/*
 * Unchecked exception for a rejected license, so callers need not declare or catch it.
 */
package com.torvibex.tool.license;

/**
 * 無効なライセンス用例外
 */
public class InvalidLicenseException extends RuntimeException
{
    /**
     * 無効なライセンス用例外
     * 
     * @param message メッセージ
     */
    public InvalidLicenseException(String message)
    {
        super(message);
    }
}
