/*
 * Unchecked error carrying a protocol or local error code plus one or more messages, whose
 * getMessage joins those messages one per line.
 */
package com.bellerio.business.exception;

import java.util.ArrayList;
import java.util.List;

public class ProtocolException extends RuntimeException {
	private String code;
	private List<String> msgs;

	public ProtocolException(String code, String msg) {
		this.code = code;
		msgs = new ArrayList<String>();
		msgs.add(msg);
	}

	public ProtocolException(String code, List<String> msgs) {
		this.code = code;
		this.msgs = msgs;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Neither constructor passes a message to RuntimeException, so super.getMessage() is null and
	 * only the list is used: [a, b] gives a, a newline, then b, and a null list gives null.
	 */
	@Override
	public String getMessage() {
		String message = null;
		if (null == this.msgs) {
			message = super.getMessage();
		} else {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < this.msgs.size(); i++) {
				String msg = this.msgs.get(i);
				if (i > 0) {
					builder.append("\n");
				}
				builder.append(msg);
			}
			if (null != super.getMessage()) {
				builder.append("\n");
				builder.append(super.getMessage());
			}
			message = builder.toString();
		}
		return message;
	}
}
