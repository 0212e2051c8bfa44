/*
 * Replacement for 1C's i18n library (not 1C's code): only what the invoke library calls.
 */
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;

/**
 * Creates instances of {@link Localizable} interfaces.
 *
 */
public final class LocalizableFactory
{

	private LocalizableFactory()
	{
	}

	/**
	 * Creates an instance of the specified interface whose methods return the text of their {@link DefaultString}.
	 * @param type The {@link Localizable} interface.
	 * @param <T> The type of the interface.
	 * @return An instance of the interface.
	 */
	public static <T> T create(Class<T> type)
	{
		return type.cast(Proxy.newProxyInstance(
			type.getClassLoader(),
			new Class<?>[] {type},
			(proxy, method, args) -> method.getAnnotation(DefaultString.class).value()
		));
	}

}
