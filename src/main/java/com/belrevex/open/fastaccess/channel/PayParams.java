/*
 * Payment request holding only an amount in cents, which saveCallbackInfo sends as it is.
 */
package com.belrevex.open.fastaccess.channel;

public class PayParams {
	/** In cents. */
	private int amount;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
