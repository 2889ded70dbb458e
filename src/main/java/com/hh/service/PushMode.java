/*
 * Two push modes; fromName throws IllegalArgumentException for unknown names.
 */
package com.hh.service;

enum PushMode {
	def,
	ghi;

	public static PushMode fromName(String value) {
		return Enum.valueOf(PushMode.class, value);
	}
}
