package com.selnovel.interfaces;

/** A screen told of a new mail of type mt (1 admin mail, 2 a transfer). */
public interface IShowEmailNotification {
	void emailReceiverNotify(int mt);
}
