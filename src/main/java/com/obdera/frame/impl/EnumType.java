package com.obdera.frame.impl;

/**
 * An interface for all enum classes to implement.
 *
 */
public interface EnumType {
	/**
	 * Declaring name() lets an enum implement this interface with no extra code, since every enum
	 * already has name().
	 */
	abstract public String name();
}
