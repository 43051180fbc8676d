/*
 * Standard Base64 alphabet, indexed by 6-bit value, plus its padding character.
 */
package it.base64;

class Base64Constants {
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char padding = '=';
}
