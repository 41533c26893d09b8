/*
 * Declares an empty class with no fields or methods, so it does nothing.
 */
package com.cyremex.baidyanath;

@SuppressWarnings("All")
public class AppUtility
{
}
