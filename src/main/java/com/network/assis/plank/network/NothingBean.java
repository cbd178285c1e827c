/*
 * Empty class with no members; Gson maps any JSON object onto it and ignores every key.
 */
package com.network.assis.plank.network;

public class NothingBean {
}
