/*
 * Declares a public class with no fields or methods.
 */
package net.telvinia.ad;

public class PinyinTool {
}
