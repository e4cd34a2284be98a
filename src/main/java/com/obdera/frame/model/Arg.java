/*
 * Request argument holding an object and a string, set through the nested Builder.
 */
package com.obdera.frame.model;

/**
 * 请求参数
 */
public class Arg {
	private Object object;
	private String arg1;

	public Object object() {
		return object;
	}

	public String arg1() {
		return arg1;
	}

	public static class Builder {
		private final Arg arg = new Arg();

		public Builder object(Object object) {
			arg.object = object;
			return this;
		}

		public Builder arg1(String arg1) {
			arg.arg1 = arg1;
			return this;
		}

		/**
		 * Returns the builder's one Arg, so later builder calls change this same instance.
		 */
		public Arg builderArg() {
			return arg;
		}
	}
}
