// Stand-in for the Easemob chat SDK (com.easemob): the error a refused chat-service request throws.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
