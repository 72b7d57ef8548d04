package com.obroLio.pimpmypets;

public class Constant {

	// The store's public key for in-app billing; the real one is not known
	// here, and the billing stand-in in stubs/ verifies nothing.
	public static final String inAppKey = "PLACEHOLDER_PUBLIC_KEY";

	// Each gallery reopens at the last prop picked from it
	public static int gallery1_last_selection = 0;
	public static int gallery2_last_selection = 0;
	public static int gallery3_last_selection = 0;
	public static int gallery4_last_selection = 0;
}
