/*
 * Empty final implementation of n_2; HelpshiftTitan.start wraps an instance in a g before queueing
 * it.
 */
package com.sellerex.titan;

import h3.n_2;

public final class HelpshiftStartCallback
  implements n_2
{
}
