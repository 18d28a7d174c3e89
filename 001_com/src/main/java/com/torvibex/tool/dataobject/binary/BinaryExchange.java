/*
 * Holds no members and cannot be instantiated, because its only constructor is private.
 */
package com.torvibex.tool.dataobject.binary;

final class BinaryExchange
{
  private BinaryExchange()
  {
  }
}
