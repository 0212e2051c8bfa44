/*
 * Replacement for 1C's i18n library (not 1C's code): only what the invoke library calls.
 */
package com._1c.g5.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default text of a message of a {@link Localizable} interface.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString
{

	/**
	 * Returns the default text of the message.
	 * @return The default text.
	 */
	String value();

}
