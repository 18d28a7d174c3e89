/*
 * Declares a border-package class with no fields or methods, so it adds no behavior.
 */
package com.torvibex.tool.ui.border;

public class TitleBorder{}
