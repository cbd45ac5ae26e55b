/*
 * Holds the permission name used to register for and receive GCM messages.
 */
package com.telridor.heroalert;

public final class Manifest {

	public static final class permission {
		/**
		 * Permission to register and receive GCM messages
		 */
		public static final String C2D_MESSAGE = "com.telridor.heroalert.permission.C2D_MESSAGE";
	}
	
}
