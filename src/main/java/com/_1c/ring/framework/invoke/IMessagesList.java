package com._1c.ring.framework.invoke;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

/**
 * Messages of {@link com._1c.ring.framework.invoke}.
 *
 */
@Localizable
interface IMessagesList
{

	/**
	 * {@link IMessagesList} instance.
	 */
	public static final IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

	/**
	 * Command failed.
	 * @return Command failed message.
	 */
	@DefaultString("Command failed.")
	String commandFailed();

}
