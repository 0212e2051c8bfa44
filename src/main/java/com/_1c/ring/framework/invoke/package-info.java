/**
 * Treats every method parameter in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.ring.framework.invoke;

import javax.annotation.ParametersAreNonnullByDefault;
